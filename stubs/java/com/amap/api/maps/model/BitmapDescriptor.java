// Stands in for the AMap SDK's BitmapDescriptor: an icon the map would draw (this one draws nothing).
package com.amap.api.maps.model;

public final class BitmapDescriptor {
}
