// Stands in for the AMap search SDK's RegeocodeQuery: a point, a radius in metres and the point's
// coordinate type (GeocodeSearch.GPS or AMAP).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.latLonType = latLonType;
    }

    LatLonPoint getPoint() {
        return point;
    }

    String getLatLonType() {
        return latLonType;
    }
}
