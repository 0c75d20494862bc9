package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Fragment.TabFragment1;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import positionservice.PositionService;

/**
 * Base of the app's tests: starts the position service replacement from its seed for each test
 * and points the app's requests at it through the JVM's proxy and trust store properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PositionService service;
    private int port;

    @Before
    public void startService() throws IOException {
        service = PositionService.start(0);
        port = service.getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", PositionService.TRUST_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", PositionService.STORE_PASSWORD);
    }

    /** Starts the service again from its seed on the same port, still knowing the session's tokens. */
    protected void restartService() throws IOException {
        Map<String, String> tokens = service.tokens;
        service.stop();
        service = PositionService.start(port);
        service.tokens.putAll(tokens);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs the main looper, where the service's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no answer within 10 s");
            }
            Thread.yield();
        }
    }

    /** Waits for the activity to start another one and returns its intent (permission requests aside). */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /**
     * Opens a screen that loads its list in initView and again in onResume: builds it to create(),
     * waits for the first list, then resumes it and waits for the list that the second load puts in
     * its place, so that no answer of the screen is still on its way when the test acts.
     */
    protected static <T extends Activity> T openLoadedTwice(Class<T> screen, Intent intent, int listId) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        View list = controller.get().findViewById(listId);
        Supplier<Object> adapter = () -> list instanceof RecyclerView
                ? ((RecyclerView) list).getAdapter() : ((AdapterView<?>) list).getAdapter();
        waitFor(() -> adapter.get() != null);
        Object first = adapter.get();
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> adapter.get() != null && adapter.get() != first);
        return controller.get();
    }

    /** The 定位 page's view, created beside the home page. */
    protected static View locateTabView(MainActivity main) {
        View[] view = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof TabFragment1 && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Waits for a newly shown picker dialog, taps the item's row and confirms, as a user picks. */
    protected static void pick(String item) {
        Dialog[] picker = new Dialog[1];
        waitFor(() -> (picker[0] = ShadowDialog.getLatestDialog()) != null && picker[0].isShowing()
                && picker[0].findViewById(android.R.id.list) != null);
        ListView list = picker[0].findViewById(android.R.id.list);
        int row = 0;
        while (!item.equals(list.getAdapter().getItem(row))) {
            row++;
        }
        tapRow(list, row);
        View confirm = picker[0].findViewById(android.R.id.button1);
        assertTrue("the confirm button has room", confirm.getHeight() > 0);
        confirm.performClick();
    }

    protected static void tapRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Logs the seed account in through the login screen, as a user does. */
    protected static void logIn() {
        LogingActivity login = Robolectric.buildActivity(LogingActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.name)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
