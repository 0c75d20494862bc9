package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.dell.zfdw.Activity.LogingActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import positionservice.PositionService;

/**
 * Base of the app's tests: starts the position service replacement from its seed for each test
 * and points the app's HTTP requests at it through the JVM's proxy properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PositionService service;

    @Before
    public void startService() throws IOException {
        service = PositionService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.getPort()));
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

    /** Waits for the activity to start another one and returns that one's intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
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
