// Stands in for the AMap SDK's MarkerOptions: only the position is kept (nothing is drawn).
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions period(int period) {
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        return this;
    }
}
