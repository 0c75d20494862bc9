package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.example.dell.zfdw.MapSearch.StringUtils;
import com.example.dell.zfdw.Utils.DateUtils;
import com.example.dell.zfdw.Utils.GCJ2WGS;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The day bounds that the track and the lists rest on, the fence's way back from map to GPS coordinates,
 * and the destination dialog's cut of a place name.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void dayStartsAndEndsInTheDeviceTimeZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        try {
            // a plain day in China, and a 23-hour day (daylight saving starts) in New York
            String[][] cases = {{"Asia/Shanghai", "2026-12-01"}, {"America/New_York", "2026-03-08"}};
            for (String[] c : cases) {
                TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
                SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                assertEquals(c[1] + " 00:00:00.000", at.format(DateUtils.getStartOfDay(at.parse(c[1] + " 15:30:00.000"))));
                assertEquals(c[1] + " 23:59:59.999", at.format(DateUtils.getEndOfDay(at.parse(c[1] + " 00:00:00.000"))));
                assertEquals(c[1] + " 23:59:59.999", at.format(DateUtils.getEndOfDay(at.parse(c[1] + " 23:59:59.999"))));
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void gcjBackToGpsLandsWithinAMetre() {
        // Zhengzhou, Kaifeng, Urumqi, Harbin, Guangzhou
        double[][] points = {{34.777665, 113.677073}, {34.8130, 114.3350}, {43.8256, 87.6168}, {45.7567, 126.6424}, {23.1291, 113.2644}};
        for (double[] gps : points) {
            LatLng map = new CoordinateConverter(RuntimeEnvironment.getApplication())
                    .from(CoordinateConverter.CoordType.GPS).coord(new LatLng(gps[0], gps[1])).convert();
            assertTrue(metres(gps[0], gps[1], map.latitude, map.longitude) > 100);
            Map<String, Double> back = new GCJ2WGS().delta(map.latitude, map.longitude);
            assertEquals(2, back.size());
            assertTrue(metres(gps[0], gps[1], back.get("lat"), back.get("lon")) < 1);
        }
    }

    @Test
    public void placeNameIsCutAfterItsMarkerEvenWithAnEarlierEndMarker() {
        // the destination dialog cuts the picked row's name from the row's map text
        assertEquals("人民公园", StringUtils.subStr("name=", "}", "{address={二七路}, name=人民公园}"));
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dy = (lat2 - lat1) * 111320;
        double dx = (lon2 - lon1) * 111320 * Math.cos(Math.toRadians(lat1));
        return Math.hypot(dx, dy);
    }
}
