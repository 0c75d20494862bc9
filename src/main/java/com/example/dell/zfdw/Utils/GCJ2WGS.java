/*
 * Turns a GCJ-02 coordinate back into WGS-84. It guesses a point, computes the forward offset
 * there with the two transform polynomials scaled onto the ellipsoid, and subtracts that offset
 * from the input again.
 */
package com.example.dell.zfdw.Utils;

import java.util.HashMap;

/**
 * 高德地图坐标(GCJ-02)转 GPS 坐标(WGS-84)
 */
public class GCJ2WGS {
    // 克拉索夫斯基椭球
    private static final double A = 6378245.0;
    /**
     * Squared eccentricity of the same ellipsoid, used with A to convert metre offsets into
     * degrees.
     */
    private static final double EE = 0.00669342162296594323;

    /**
     * 返回 "lat"、"lon"。偏移量随位置变化，所以反复修正几次，使结果再加偏移后回到原点。
     */
    public HashMap<String, Double> delta(double lat, double lon) {
        double wgsLat = lat;
        double wgsLon = lon;
        // Pass 1 uses the input as the guess. Each later pass recomputes the offset at the
        // previous estimate, so the error shrinks. There are exactly five passes, with no
        // tolerance check.
        for (int i = 0; i < 5; i++) {
            double[] d = offset(wgsLat, wgsLon);
            wgsLat = lat - d[0];
            wgsLon = lon - d[1];
        }
        HashMap<String, Double> map = new HashMap<>();
        map.put("lat", wgsLat);
        map.put("lon", wgsLon);
        return map;
    }

    /** WGS-84 点到 GCJ-02 的偏移(度) */
    private static double[] offset(double lat, double lon) {
        // Both polynomials take the shifted longitude as x and the shifted latitude as y, and
        // return offsets in metres.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        // The curvature term 1 − e²·sin²φ varies with latitude and sets the size of a degree on
        // the ellipsoid.
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Latitude metres are divided by the meridian arc length per degree, and longitude metres
        // by the parallel arc length, which shrinks with cos φ.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
