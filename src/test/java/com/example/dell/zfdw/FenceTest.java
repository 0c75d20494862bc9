/*
 * Drives the seed card's fences. The list screen shows each fence's name, address and radius and
 * deletes one. The setting screen needs a name, a searched place and a radius before it saves. Map
 * positions are compared in the map's coordinates, produced from GPS ones by toMap, while the
 * service stores fences in GPS coordinates. Location fixes are simulated through the location
 * manager after the permission is granted.
 */
package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.example.dell.zfdw.Activity.InputtipsActivity;
import com.example.dell.zfdw.Activity.SecurityFenceListActivity;
import com.example.dell.zfdw.Activity.SecurityFenceSettingActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import positionservice.PositionService;

/** The card's fences: the list with addresses, deleting one, adding one on the map. */
public class FenceTest extends AppTest {
    /**
     * The seed account's card, whose fence list the service holds.
     */
    private static final String CARD = "860000000000001";

    @Test
    public void fencesListedWithAddressesAndDeleted() {
        // A second fence joins the seed's school fence before logging in, so the list shows two
        // rows.
        PositionService.Fence park = new PositionService.Fence();
        park.id = 2;
        park.name = "公园";
        park.size = 300;
        park.lat = 34.760635;
        park.lon = 113.648923;
        service.cards.get(CARD).fences.add(park);
        logIn();
        // openLoadedTwice waits for both of the screen's list loads, so no answer arrives later.
        SecurityFenceListActivity fences = openLoadedTwice(SecurityFenceListActivity.class, null, R.id.lv);
        ListView lv = fences.findViewById(R.id.lv);
        assertTrue(lv.isShown());
        assertEquals(2, lv.getAdapter().getCount());
        // Rows are built through the adapter, so they need not be on screen.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("学校", text(row, R.id.name));
        // The seed fence comes first, with its address and its 500 m radius.
        assertEquals("围栏地点:河南省郑州市金水区经三路郑州市第一中学", text(row, R.id.time));
        assertEquals("围栏范围:500米", text(row, R.id.content));

        // Deleting waits for the service's answer.
        row.findViewById(R.id.dele).performClick();
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The service now holds only the park fence.
        assertEquals(List.of(park), service.cards.get(CARD).fences);
        // the remaining row keeps its own address
        assertEquals(1, lv.getAdapter().getCount());
        row = lv.getAdapter().getView(0, null, lv);
        assertEquals("公园", text(row, R.id.name));
        assertEquals("围栏地点:河南省郑州市二七区二七路人民公园", text(row, R.id.time));
    }

    @Test
    public void anExpiredSessionOffersARetry() {
        logIn();
        // Clearing the service's tokens makes the logged-in session unknown to it.
        service.tokens.clear();
        SecurityFenceListActivity fences = Robolectric.buildActivity(SecurityFenceListActivity.class).setup().get();
        View retry = fences.findViewById(android.R.id.button1);
        // The retry button, a dialog's positive button, shows once the refused answer arrives.
        waitFor(retry::isShown);
    }

    @Test
    public void newFenceAtASearchedPlaceWithAPickedRadius() {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a GPS fix are in place before the setting screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.7535);
        fix.setLongitude(113.6480);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);

        SecurityFenceListActivity fences = openLoadedTwice(SecurityFenceListActivity.class, null, R.id.lv);
        fences.findViewById(R.id.time_choice).performClick();
        // Built from the intent that the list screen started.
        SecurityFenceSettingActivity setting = Robolectric.buildActivity(SecurityFenceSettingActivity.class,
                shadowOf(fences).getNextStartedActivity()).setup().get();
        AMap map = ((MapView) setting.findViewById(R.id.map)).getMap();
        // The camera centres on the fix converted to map coordinates, and both sides use the same
        // converter, so the comparison can be exact.
        LatLng phone = toMap(34.7535, 113.6480);
        // The wait covers the fix reaching the map.
        waitFor(() -> map.getCameraPosition().target.latitude == phone.latitude);
        assertEquals(phone.longitude, map.getCameraPosition().target.longitude, 1e-9);

        // missing fields are refused
        setting.findViewById(R.id.save).performClick();
        assertEquals("请按要求填写安全范围信息!", ShadowToast.getTextOfLatestToast());
        // The place search needs a name first.
        setting.findViewById(R.id.address).performClick();
        assertEquals("您还没设置安全围栏名称", ShadowToast.getTextOfLatestToast());
        // The radius needs a place first.
        setting.findViewById(R.id.adress_safedistance).performClick();
        assertEquals("请先设置安全位置地址", ShadowToast.getTextOfLatestToast());

        // the place, searched by a keyword
        ((EditText) setting.findViewById(R.id.name)).setText("公园");
        setting.findViewById(R.id.address).performClick();
        // The search screen was started for a result, and its intent is reused to build that
        // screen.
        IntentForResult search = shadowOf(setting).getNextStartedActivityForResult();
        InputtipsActivity tips = Robolectric.buildActivity(InputtipsActivity.class, search.intent).setup().get();
        EditText keyword = tips.findViewById(R.id.input_edittext);
        shadowOf(tips).setCurrentFocus(keyword); // the user is typing there (Robolectric reports only this focus)
        // Typing a keyword with the field focused asks for suggestions.
        keyword.setText("人民");
        ListView suggestions = tips.findViewById(R.id.inputlist);
        waitFor(() -> suggestions.getAdapter() != null);
        // One suggestion matches the keyword.
        assertEquals(1, suggestions.getAdapter().getCount());
        tapRow(suggestions, 0);
        assertTrue(tips.isFinishing());
        // The search ends with result code 5, which is handed on unchanged.
        assertEquals(5, shadowOf(tips).getResultCode());
        // Robolectric does not pass results between screens built apart, so the result is
        // delivered by hand.
        shadowOf(setting).receiveResult(search.intent, 5, shadowOf(tips).getResultIntent());
        assertEquals("河南省郑州市二七区人民公园", ((TextView) setting.findViewById(R.id.adress)).getText().toString());
        // The camera moves to the place, at exactly its map latitude.
        waitFor(() -> map.getCameraPosition().target.latitude == 34.7595);

        // the radius: 500 m, drawn as a circle of 500 m around the place
        setting.findViewById(R.id.adress_safedistance).performClick();
        // pick chooses the row reading 500 and confirms it.
        pick("500");
        assertEquals("500米", ((TextView) setting.findViewById(R.id.address_distance)).getText().toString());
        List<Circle> circles = map.getCircles();
        assertEquals(1, circles.size());
        assertEquals(500, circles.get(0).getRadius(), 0);
        assertEquals(34.7595, circles.get(0).getCenter().latitude, 1e-9);
        assertEquals(113.6550, circles.get(0).getCenter().longitude, 1e-9);

        setting.findViewById(R.id.save).performClick();
        waitFor(setting::isFinishing);
        List<PositionService.Fence> saved = service.cards.get(CARD).fences;
        // The seed fence plus the new one, appended last.
        assertEquals(2, saved.size());
        PositionService.Fence fence = saved.get(1);
        assertEquals("公园", fence.name);
        assertEquals(500, fence.size);
        // saved in GPS coordinates: back on the map it lands within a few metres of the place
        LatLng back = toMap(fence.lat, fence.lon);
        // 3e-5 degrees is about 3 m of latitude.
        assertEquals(34.7595, back.latitude, 3e-5);
        assertEquals(113.6550, back.longitude, 3e-5);
        // The stored longitude is more than 0.001° from the map's, so a conversion did happen.
        assertTrue(Math.abs(fence.lon - 113.6550) > 1e-3);
    }

    @Test
    public void noSaveBeforeThePlaceIsFoundOnTheMap() {
        logIn();
        SecurityFenceSettingActivity setting = Robolectric.buildActivity(SecurityFenceSettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.name)).setText("公园");
        setting.findViewById(R.id.address).performClick();
        IntentForResult search = shadowOf(setting).getNextStartedActivityForResult();
        // The search result is delivered by hand, with only the place's name as an extra.
        shadowOf(setting).receiveResult(search.intent, 5, new Intent().putExtra("name", "河南省郑州市二七区人民公园"));
        // radius picked and saved while the place's coordinates are still on their way
        setting.findViewById(R.id.adress_safedistance).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Row 4 of the radius picker is 500, as the next check shows.
        tapRow(picker.findViewById(android.R.id.list), 4);
        // button1 is the picker's confirm button.
        picker.findViewById(android.R.id.button1).performClick();
        assertEquals("500米", ((TextView) setting.findViewById(R.id.address_distance)).getText().toString());
        setting.findViewById(R.id.save).performClick();
        // Save is refused although name, place and radius are all filled.
        assertEquals("请按要求填写安全范围信息!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstFixAfterThePlaceSearchOpenedCentresTheMap() {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen opens with the permission but no fix yet.
        SecurityFenceSettingActivity setting = Robolectric.buildActivity(SecurityFenceSettingActivity.class).setup().get();
        ((EditText) setting.findViewById(R.id.name)).setText("公园");
        setting.findViewById(R.id.address).performClick();
        // the phone's first fix comes while the place search is open
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.7535);
        fix.setLongitude(113.6480);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        AMap map = ((MapView) setting.findViewById(R.id.map)).getMap();
        // The camera still centres on that first fix.
        waitFor(() -> map.getCameraPosition().target.latitude == toMap(34.7535, 113.6480).latitude);
    }

    /**
     * Converts GPS coordinates to the map's with the map library's converter.
     */
    private static LatLng toMap(double lat, double lon) {
        return new CoordinateConverter(RuntimeEnvironment.getApplication())
                .from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
    }
}
