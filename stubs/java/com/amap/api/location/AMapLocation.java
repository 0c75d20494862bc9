// Stands in for the AMap location SDK's AMapLocation: a device fix moved into the map's
// coordinates (GCJ-02), with the address of the nearest place of the table (Place); or an error
// (non-zero error code). The city code (a telephone area code) is not in the table: empty.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.Place;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String country = "", province = "", city = "", district = "", street = "", adCode = "", address = "";

    AMapLocation(Location fix) {
        super(fix);
        LatLng map = new CoordinateConverter(null).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
        setLatitude(map.latitude);
        setLongitude(map.longitude);
        Place place = Place.nearest(map.latitude, map.longitude);
        country = "中国";
        province = place.province;
        city = place.city;
        district = place.district;
        street = place.address;
        adCode = place.adcode;
        address = place.formatAddress();
    }

    AMapLocation(int errorCode, String errorInfo) {
        super(LocationManager.GPS_PROVIDER);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1: GPS (every fix of the stand-in); 0 for an error. */
    public int getLocationType() {
        return errorCode == 0 ? 1 : 0;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return adCode;
    }
}
