/*
 * Drives the history-track and alarm screens through the login, server and waiting helpers of
 * AppTest. It checks their lists, their retry after a failed request, and how they react to a
 * notification payload. The track tests pick a day through the date dialog with pickDay. Several
 * tests replace the screen's private geocoderSearch field by reflection with a GeocodeSearch
 * subclass that blocks, throws or reorders lookups, so the address step can be delayed or failed
 * on purpose.
 */
package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.example.dell.zfdw.Activity.AlarmListActivity;
import com.example.dell.zfdw.Activity.HistoricalTrackActivity;
import com.example.dell.zfdw.Activity.SecurityFenceListActivity;
import com.example.dell.zfdw.Utils.LoadingDialog;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The track and the alarms (with retry after a failure), and the notification payload of the card's screens. */
public class TrackTest extends AppTest {
    /**
     * n_extras holds a JSON object written as a string, so it has to be parsed a second time. Its
     * inner object carries type 2, school_id 1 and stunoo 101, all as strings.
     */
    private static final String PAYLOAD = "{\"n_extras\":\"{\\\"type\\\":\\\"2\\\",\\\"school_id\\\":\\\"1\\\",\\\"stunoo\\\":\\\"101\\\"}\"}";

    @Test
    public void trackOfAPickedDayWithAddressesAfterARetry() throws IOException {
        logIn();
        // Kept so that the track's own loading dialog can be told apart from the one the login
        // left as the latest.
        Dialog loginLoading = ShadowDialog.getLatestDialog();
        HistoricalTrackActivity track = Robolectric.buildActivity(HistoricalTrackActivity.class).setup().get();
        ListView lv = track.findViewById(R.id.lv);
        // today has no points: the empty day is set, the list hides and the track's loading dialog closes
        waitFor(() -> lv.getAdapter() != null && lv.getVisibility() == View.GONE);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading != loginLoading);
        assertFalse(loading.isShowing());

        // With the service stopped, the request for the picked day fails. The retry button is
        // looked up among the activity's own views, so it already exists, hidden, and isShown
        // becomes true only after the failure.
        service.stop();
        pickDay(track, 1);
        View retry = track.findViewById(android.R.id.button1);
        waitFor(retry::isShown);

        // The retry has to reach the restarted service, and it asks for the picked day rather than
        // today, since five rows of 2026-12-01 come back.
        restartService();
        retry.performClick();
        // The count must be checked along with the adapter, because the empty day's adapter is
        // already set and adapter != null alone would pass at once.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5 && !loading.isShowing());
        assertTrue(lv.isShown());
        // The rows are in time order, and each pairs a point's time with its looked-up address,
        // which begins with 河南省郑州市.
        String[] times = {"07:30:00", "07:50:00", "08:20:00", "12:10:00", "17:40:00"};
        String[] places = {"二七区二七路人民公园", "二七区二马路郑州火车站", "金水区经三路郑州市第一中学", "金水区金水路紫荆山公园", "中原区中原路绿城广场"};
        for (int i = 0; i < 5; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals("2026-12-01 " + times[i], text(row, R.id.time));
            assertEquals("河南省郑州市" + places[i], text(row, R.id.contents));
        }
    }

    /** The service refuses the track of a child without a card: the loading dialog closes. */
    @Test
    public void refusedTrackClosesTheLoadingDialog() {
        logIn();
        Dialog loginLoading = ShadowDialog.getLatestDialog();
        // the session's child is switched to 张小红, who has no card, as the children screen does
        SharedPreferencesUtil session = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
        // Switches the child by SutId, and the empty SignId goes with a child without a card. The
        // screen reads both values from these same preferences.
        session.setValue("SutId", "102");
        session.setValue("SignId", "");
        Robolectric.buildActivity(HistoricalTrackActivity.class).setup();
        // A dialog other than the login's means the track has made its loading dialog, and it must
        // already be closed after the refusal.
        waitFor(() -> ShadowDialog.getLatestDialog() != loginLoading);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A day picked while the last day's addresses are still being looked up shows its own rows alone. */
    @Test
    public void dayPickedDuringTheLastDaysLookupsShowsItsOwnRows() throws InterruptedException {
        // every lookup waits until released, as on a slow network
        CountDownLatch released = new CountDownLatch(1);
        // A concurrent set, because the lookups add their threads from background threads while
        // the test thread reads its size.
        Set<Thread> workers = ConcurrentHashMap.newKeySet();
        HistoricalTrackActivity track = openTrackLookingUpWith(new GeocodeSearch(RuntimeEnvironment.getApplication()) {
            @Override
            public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
                workers.add(Thread.currentThread());
                try {
                    // The await's result is ignored: after 10 seconds the lookup goes on
                    // unreleased, so a test that never releases it does not hang.
                    released.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getFromLocation(query);
            }
        });
        pickDay(track, 1);
        // One blocked worker means day 1's lookups have started. Picking day 2 now starts its
        // lookups while day 1's are still pending.
        waitFor(() -> workers.size() == 1);
        pickDay(track, 2);
        // A second distinct thread shows that day 2's first lookup runs apart from day 1's, which
        // is still blocked.
        waitFor(() -> workers.size() == 2);
        released.countDown();
        // Joining both workers lets every lookup finish, so a late result for day 1 has had its
        // chance to replace day 2's rows before the check.
        for (Thread worker : workers) {
            worker.join();
        }
        ListView lv = track.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // Two rows, both dated 2026-12-02: none of day 1's five points got into the list.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("2026-12-02 07:40:00", text(row, R.id.time));
        assertEquals("河南省郑州市二七区二七路人民公园", text(row, R.id.contents));
        row = lv.getAdapter().getView(1, null, lv);
        assertEquals("2026-12-02 08:15:00", text(row, R.id.time));
        assertEquals("河南省郑州市金水区经三路郑州市第一中学", text(row, R.id.contents));
    }

    /** A point whose address lookup fails keeps its row, without an address; the next points keep theirs. */
    @Test
    public void pointWhoseLookupFailsKeepsItsRow() {
        // An array cell, because a local captured by the anonymous class must be effectively
        // final, yet the count has to change.
        int[] lookups = {0};
        HistoricalTrackActivity track = openTrackLookingUpWith(new GeocodeSearch(RuntimeEnvironment.getApplication()) {
            @Override
            public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
                // The second lookup throws. With lookups in row order that is row 1 (07:50:00),
                // while rows 0 and 2 still get their addresses.
                if (++lookups[0] == 2) {
                    throw new IllegalStateException("network timeout");
                }
                return super.getFromLocation(query);
            }
        });
        pickDay(track, 1);
        ListView lv = track.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5);
        assertEquals("", text(lv.getAdapter().getView(1, null, lv), R.id.contents));
        assertEquals("河南省郑州市金水区经三路郑州市第一中学", text(lv.getAdapter().getView(2, null, lv), R.id.contents));
    }

    @Test
    public void alarmsListedWithAddressesAfterARetry() throws IOException {
        logIn();
        // The service is stopped before the screen opens, so the first load fails and the retry
        // button appears.
        service.stop();
        AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        View retry = alarms.findViewById(android.R.id.button1);
        waitFor(retry::isShown);

        restartService();
        retry.performClick();
        ListView lv = alarms.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.isShown());
        // Two alarms on 2026-12-01, at the same times and places as the track's last two points of
        // that day.
        assertEquals(2, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("报警时间:2026-12-01 12:10:00", text(row, R.id.time));
        assertEquals("报警地点:河南省郑州市金水区金水路紫荆山公园", text(row, R.id.content));
        row = lv.getAdapter().getView(1, null, lv);
        assertEquals("报警时间:2026-12-01 17:40:00", text(row, R.id.time));
        assertEquals("报警地点:河南省郑州市中原区中原路绿城广场", text(row, R.id.content));
    }

    /** Addresses that come back out of order, or not at all, stay by their own alarms. */
    @Test
    public void alarmAddressesStayByTheirAlarms() throws IOException {
        logIn();
        service.stop();
        AlarmListActivity alarms = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        View retry = alarms.findViewById(android.R.id.button1);
        waitFor(retry::isShown);
        // a lookup asked while earlier ones are on their way is answered first; the first one fails (no network)
        GeocodeSearch lookups = new GeocodeSearch(alarms) {
            // Counts the queries asked so far, so that only the first one fails.
            private int asked;

            @Override
            public void getFromLocationAsyn(RegeocodeQuery query) {
                boolean fails = ++asked == 1;
                Handler main = new Handler(Looper.getMainLooper());
                // Each query's handling goes ahead of every queued task, so a query asked later is
                // handled before earlier ones still waiting.
                main.postAtFrontOfQueue(() -> {
                    if (fails) {
                        // The failure is posted to the back of the queue, so it reaches the screen
                        // after the other query has been handled, with a null result and error
                        // code 1804.
                        main.post(() -> alarms.onRegeocodeSearched(null, 1804));
                    } else {
                        super.getFromLocationAsyn(query);
                    }
                });
            }
        };
        // The replacement has to report to the screen itself, or its answers would reach no
        // listener.
        lookups.setOnGeocodeSearchListener(alarms);
        // Swapped in by field name after setup and before the retry, so the retried load's lookups
        // go through it. Renaming the field breaks this test.
        ReflectionHelpers.setField(alarms, "geocoderSearch", lookups);

        restartService();
        retry.performClick();
        ListView lv = alarms.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null && lv.isShown());
        assertEquals(2, lv.getAdapter().getCount());
        // The alarm whose lookup failed keeps only the label, and the other keeps its own address
        // even though its answer came first.
        assertEquals("报警地点:", text(lv.getAdapter().getView(0, null, lv), R.id.content));
        assertEquals("报警地点:河南省郑州市中原区中原路绿城广场", text(lv.getAdapter().getView(1, null, lv), R.id.content));
    }

    /** Opened from a notification (JMessageExtra extra or data URI), back leads to the main screen; a bad payload changes nothing. */
    @Test
    public void notificationPayloadOfTheCardScreens() {
        logIn();
        List<Class<? extends Activity>> screens = List.of(HistoricalTrackActivity.class, AlarmListActivity.class, SecurityFenceListActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // The payload is given as the JMessageExtra extra; tapping back must then start
            // MainActivity and close the screen.
            Activity byExtra = open(screen, new Intent().putExtra("JMessageExtra", PAYLOAD));
            assertEquals(MainActivity.class.getName(), shadowOf(byExtra).getNextStartedActivity().getComponent().getClassName());
            assertTrue(byExtra.isFinishing());
            // The same payload is given as the intent's data URI, and only the screen that back
            // leads to is checked.
            Activity byUri = open(screen, new Intent().setData(Uri.parse(PAYLOAD)));
            assertEquals(MainActivity.class.getName(), shadowOf(byUri).getNextStartedActivity().getComponent().getClassName());
            // One payload's n_extras is not JSON, and the other is not JSON at all. In both cases
            // back starts nothing and only closes the screen.
            for (String bad : new String[] {"{\"n_extras\":\"type=2\"}", "not json"}) {
                Activity plain = open(screen, new Intent().putExtra("JMessageExtra", bad));
                assertNull(shadowOf(plain).getNextStartedActivity());
                assertTrue(plain.isFinishing());
            }
        }
    }

    /** Starts the screen, waits until its list is loaded, then taps back. */
    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        Activity activity;
        if (screen == SecurityFenceListActivity.class) {
            activity = openLoadedTwice(screen, intent, R.id.lv); // it loads again in onResume
        } else {
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            ListView lv = activity.findViewById(R.id.lv);
            // Waits for the first load, so that back is tapped on a screen that has finished
            // loading.
            waitFor(() -> lv.getAdapter() != null);
        }
        // The payload alone must not close the screen; only the back tap may do that.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.setting).performClick();
        return activity;
    }

    /** Logs in, opens the track on today's empty day, then looks its addresses up with lookups. */
    private static HistoricalTrackActivity openTrackLookingUpWith(GeocodeSearch lookups) {
        logIn();
        HistoricalTrackActivity track = Robolectric.buildActivity(HistoricalTrackActivity.class).setup().get();
        ListView lv = track.findViewById(R.id.lv);
        // Today's empty day has to finish first, so the swapped lookups serve only the days picked
        // afterwards.
        waitFor(() -> lv.getAdapter() != null && lv.getVisibility() == View.GONE);
        // Replaces the private field by name, so the screen's later address lookups call this
        // object.
        ReflectionHelpers.setField(track, "geocoderSearch", lookups);
        return track;
    }

    /** Picks 2026-12-day in the track's date dialog. */
    private static void pickDay(HistoricalTrackActivity track, int day) {
        // With the stub DatePicker, the date dialog becomes the latest Dialog, holding three
        // NumberPickers and a confirm button with id android.R.id.button1.
        track.findViewById(R.id.time_choice).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are collected depth-first, in the order the dialog laid them out: year,
        // month, day.
        findWheels(picker.getWindow().getDecorView(), wheels);
        // NumberPicker.setValue does not notify the value-change listener and clamps into the
        // wheel's current range. The picker therefore takes the date only when confirm reads the
        // wheels, and the day must lie in the range the dialog set.
        wheels.get(0).setValue(2026);
        wheels.get(1).setValue(12);
        wheels.get(2).setValue(day);
        picker.findViewById(android.R.id.button1).performClick();
    }

    private static void findWheels(View view, List<NumberPicker> wheels) {
        // A depth-first walk that adds every NumberPicker found under the view, in child order.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
