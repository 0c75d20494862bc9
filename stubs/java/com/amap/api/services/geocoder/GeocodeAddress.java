// Stands in for the AMap search SDK's GeocodeAddress: a place of the table found by name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

public class GeocodeAddress {
    private final Place place;

    GeocodeAddress(Place place) {
        this.place = place;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    public String getCity() {
        return place.city;
    }

    public String getFormatAddress() {
        return place.formatAddress();
    }

    public String getAdcode() {
        return place.adcode;
    }
}
