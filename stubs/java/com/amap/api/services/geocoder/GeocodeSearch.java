// Stands in for the AMap geocoding web service, answered from the place table (Place): reverse
// geocoding gives the nearest place; geocoding gives the asked city's places whose name the query
// contains or which contain the query. Asynchronous answers come on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers from the table at once and never throws, unlike AMap, whose synchronous call queries
     * the web service and throws AMapException when it fails.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        LatLng at = new LatLng(p.getLatitude(), p.getLongitude());
        if (GPS.equals(query.getLatLonType())) {
            at = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(at).convert();
        }
        return new RegeocodeAddress(Place.nearest(at.latitude, at.longitude));
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = new RegeocodeResult(query, getFromLocation(query));
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> found = new ArrayList<>();
        for (Place p : Place.inCity(query.getCity())) {
            if (query.getLocationName().contains(p.name) || p.name.contains(query.getLocationName())) {
                found.add(new GeocodeAddress(p));
            }
        }
        GeocodeResult result = new GeocodeResult(found);
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onGeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }
}
