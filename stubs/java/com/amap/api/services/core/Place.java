// Stands in for the AMap web service's place data: the few places that the search, geocoding and
// location stand-ins answer from, in map coordinates (GCJ-02). A city's adcode is its places'
// adcode with the last two digits 00.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Place {
    public static final List<Place> ALL = Arrays.asList(
            new Place("郑州市第一中学", "河南省", "郑州市", "金水区", "410105", "经三路", 34.7766, 113.6832),
            new Place("人民公园", "河南省", "郑州市", "二七区", "410103", "二七路", 34.7595, 113.6550),
            new Place("郑州火车站", "河南省", "郑州市", "二七区", "410103", "二马路", 34.7460, 113.6580),
            new Place("紫荆山公园", "河南省", "郑州市", "金水区", "410105", "金水路", 34.7600, 113.6880),
            new Place("绿城广场", "河南省", "郑州市", "中原区", "410102", "中原路", 34.7480, 113.6330),
            new Place("清明上河园", "河南省", "开封市", "龙亭区", "410202", "龙亭西路", 34.8130, 114.3350));

    public final String name, province, city, district, adcode, address;
    public final double latitude, longitude;

    private Place(String name, String province, String city, String district, String adcode,
                  String address, double latitude, double longitude) {
        this.name = name;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adcode = adcode;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String formatAddress() {
        return province + city + district + address + name;
    }

    public String cityAdcode() {
        return adcode.substring(0, 4) + "00";
    }

    public static Place nearest(double latitude, double longitude) {
        double cos = Math.cos(Math.toRadians(latitude));
        Place best = null;
        double bestD = Double.MAX_VALUE;
        for (Place p : ALL) {
            double dy = p.latitude - latitude;
            double dx = (p.longitude - longitude) * cos;
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = p;
            }
        }
        return best;
    }

    /** The places of a city given by name or adcode. */
    public static List<Place> inCity(String city) {
        List<Place> found = new ArrayList<>();
        for (Place p : ALL) {
            if (p.city.equals(city) || p.cityAdcode().equals(city)) {
                found.add(p);
            }
        }
        return found;
    }

    /** Places of the city whose name, or city + name, contains the keyword (POI search, input tips). */
    public static List<Place> search(String keyword, String city) {
        List<Place> found = new ArrayList<>();
        for (Place p : inCity(city)) {
            if ((p.city + p.name).contains(keyword)) {
                found.add(p);
            }
        }
        return found;
    }
}
