package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.example.dell.zfdw.Fragment.TabFragment1;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;
import com.example.dell.zfdw.zxing.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import positionservice.PositionService;

/** The 定位 tab: the card's last report on the map, refresh, the no-device view and binding a card by its QR code. */
public class LocateTest extends AppTest {

    @Test
    public void locateTabShowsTheCardsLastReportAndRefreshes() {
        MainActivity main = openMain();
        View tab = locateTabView(main); // loaded next to the home tab
        waitFor(() -> text(tab, R.id.address).equals("河南省郑州市金水区经三路郑州市第一中学"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl2).getVisibility());
        assertEquals("80%", text(tab, R.id.battery_level));
        assertEquals("张小明", text(tab, R.id.positioning_student));
        assertMarkerAt(tab, 34.777665, 113.677073);

        // the card reports again: showing the tab asks the service (the scan test below refreshes)
        service.cards.get("860000000000001").reports.add(report(50));
        showLocateTab(main);
        waitFor(() -> text(tab, R.id.address).equals("河南省郑州市中原区中原路绿城广场"));
        assertEquals("50%", text(tab, R.id.battery_level));
        assertMarkerAt(tab, 34.749178, 113.626952);
    }

    /** The session saved no card for the child, whose card was bound since: refresh asks for the card that the tab found. */
    @Test
    public void refreshAsksForTheCardThatTheTabFound() {
        logIn();
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setValue("SignId", "");
        View tab = locateTabView(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> text(tab, R.id.address).length() > 0);
        service.cards.get("860000000000001").reports.add(report(50));
        tab.findViewById(R.id.iv5).performClick();
        waitFor(() -> text(tab, R.id.battery_level).equals("50%"));
    }

    /** A refresh whose address lookup fails (no network) clears the last address. */
    @Test
    public void failedAddressLookupClearsTheAddress() {
        MainActivity main = openMain();
        View tab = locateTabView(main);
        waitFor(() -> text(tab, R.id.address).length() > 0);
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof TabFragment1) {
                ReflectionHelpers.setField(page, "geocoderSearch", new GeocodeSearch(main) {
                    @Override
                    public void getFromLocationAsyn(RegeocodeQuery query) {
                        new Handler(Looper.getMainLooper()).post(() -> ((TabFragment1) page).onRegeocodeSearched(null, 1804));
                    }
                });
            }
        }
        service.cards.get("860000000000001").reports.add(report(50));
        tab.findViewById(R.id.iv5).performClick();
        waitFor(() -> text(tab, R.id.battery_level).equals("50%") && text(tab, R.id.address).isEmpty());
    }

    @Test
    public void scanningACardsQrCodeBindsItToTheChildWithoutOne() throws Exception {
        MainActivity main = openMain();
        View tab = locateTabView(main);
        waitFor(() -> text(tab, R.id.address).length() > 0); // 张小明's card, loaded next to the home tab
        // the session's child is switched to 张小红, who has no card, as the children screen does; showing the tab loads her
        SharedPreferencesUtil session = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
        session.setValue("SutId", "102");
        session.setValue("SignId", "");
        showLocateTab(main);
        waitFor(() -> tab.findViewById(R.id.ll1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.rl2).getVisibility());

        // the camera permission is asked first; granting it opens the scanner
        tab.findViewById(R.id.btn_scan).performClick();
        PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // an unknown card is refused
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "123"));
        waitFor(() -> "无效卡号!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, service.children.get(102).card);

        // scanning again: the scanner decodes a preview frame holding the spare card's QR code
        tab.findViewById(R.id.btn_scan).performClick();
        scan = shadowOf(main).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "860000000000002"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("860000000000002", result.getStringExtra("codedContent"));

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
        waitFor(() -> text(tab, R.id.battery_level).equals("60%"));
        assertEquals("860000000000002", service.children.get(102).card);
        assertEquals("张小红", text(tab, R.id.positioning_student));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl2).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll1).getVisibility());

        // the bound card is the session's card now: refresh asks for it
        service.cards.get("860000000000002").reports.add(report(55));
        tab.findViewById(R.id.iv5).performClick();
        waitFor(() -> text(tab, R.id.battery_level).equals("55%"));
    }

    /** A report later than the seed's, at 绿城广场. */
    private static PositionService.Report report(int power) {
        PositionService.Report report = new PositionService.Report();
        report.date = "2026-12-03";
        report.time = "09:00:00";
        report.lat = 34.749178;
        report.lon = 113.626952;
        report.power = power;
        return report;
    }

    /** Logs in and opens the main screen, on its home tab. */
    private static MainActivity openMain() {
        logIn();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the bottom bar's 定位 item, as the user does. */
    private static void showLocateTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bbl)).getChildAt(1).performClick();
    }

    /** The tab's only marker stands at the GPS point converted to the map's coordinates. */
    private static void assertMarkerAt(View tab, double lat, double lon) {
        LatLng expected = new CoordinateConverter(RuntimeEnvironment.getApplication())
                .from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lon)).convert();
        List<Marker> markers = ((MapView) tab.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        assertEquals(1, markers.size());
        assertEquals(expected.latitude, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(expected.longitude, markers.get(0).getPosition().longitude, 1e-9);
    }

    /** An NV21 preview frame of the camera's preview size whose luminance is the QR code of text. */
    private static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
