// Stands in for the AMap SDK's Circle: a circle on the map until remove().
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {
    private final LatLng center;
    private final double radius;
    private final List<Circle> onMap;

    public Circle(CircleOptions options, List<Circle> onMap) {
        center = options.center;
        radius = options.radius;
        this.onMap = onMap;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        onMap.remove(this);
    }
}
