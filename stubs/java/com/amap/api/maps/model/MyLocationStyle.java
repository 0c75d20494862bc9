// Stands in for the AMap SDK's MyLocationStyle: the look of the my-location layer (not drawn here).
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    public void interval(long interval) {
    }

    public void strokeColor(int color) {
    }

    public void radiusFillColor(int color) {
    }

    public void strokeWidth(float width) {
    }

    public void myLocationType(int type) {
    }

    public void myLocationIcon(BitmapDescriptor icon) {
    }
}
