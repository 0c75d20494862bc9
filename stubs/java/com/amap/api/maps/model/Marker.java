// Stands in for the AMap SDK's Marker: what was added to the map, until remove().
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final List<Marker> onMap;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        position = options.position;
        this.onMap = onMap;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        onMap.remove(this);
    }
}
