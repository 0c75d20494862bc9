/*
 * Checks StartActivity's first-run consent dialog and its countdown to the next screen, moving the
 * paused main looper by hand with idle. Each test sets the shared preferences before start()
 * builds the screen: an unset Privacy value gets the consent dialog, and a saved one gets the
 * countdown. A saved App_token makes the countdown lead to MainActivity instead of LogingActivity.
 * dialog() and next() read back what the screen showed or started.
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
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dell.zfdw.Activity.LogingActivity;
import com.example.dell.zfdw.Activity.StartActivity;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
    /**
     * These are the same preferences the screen reads. Robolectric gives each test fresh ones, so
     * no value carries over from another test.
     */
    private final SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());

    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** The showing dialog, checked to be the one with this title. */
    private static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is found through the layout: btn_sure's parent is the button row, and that
        // row's parent holds the title as its first child. A change to the dialog layout breaks
        // these casts.
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.btn_sure).getParent();
        assertEquals(title, ((TextView) ((ViewGroup) buttons.getParent()).getChildAt(0)).getText().toString());
        return dialog;
    }

    /** The next activity the screen started (permission requests aside), or null. */
    private static String next(Activity activity) {
        Intent intent;
        // Intents without a component, such as permission requests, are skipped. The loop stops at
        // the first intent that has a component, or when none is left.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs each task that falls due within the span;
        // the countdown advances only this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstRunAgreeSavesPrivacyAndGoesOn() {
        StartActivity start = start();
        // Six seconds pass with the dialog unanswered, and still no screen is started.
        idle(6000);
        assertNull(next(start));
        dialog("用户协议与隐私政策").findViewById(R.id.btn_sure).performClick();
        assertEquals("true", prefs.getValue("Privacy", ""));
        assertEquals(LogingActivity.class.getName(), next(start));
        assertTrue(start.isFinishing());
    }

    @Test
    public void declineOffersBackOrExit() {
        StartActivity start = start();
        Dialog first = dialog("用户协议与隐私政策");
        first.findViewById(R.id.btn_cancle).performClick();
        assertFalse(first.isShowing());
        // Confirming the 温馨提示 dialog brings back the consent dialog. Declining that again and then
        // cancelling closes the screen.
        dialog("温馨提示").findViewById(R.id.btn_sure).performClick();
        dialog("用户协议与隐私政策").findViewById(R.id.btn_cancle).performClick();
        dialog("温馨提示").findViewById(R.id.btn_cancle).performClick();
        assertTrue(start.isFinishing());
        assertEquals("", prefs.getValue("Privacy", ""));
        assertNull(next(start));
    }

    @Test
    public void laterRunsCountDownToLoginOrMain() {
        prefs.setValue("Privacy", "true");
        StartActivity start = start();
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing starts at 4.9 seconds and the next screen starts by 5.1, so the countdown ends
        // between them.
        idle(4900);
        assertNull(next(start));
        idle(200);
        assertEquals(LogingActivity.class.getName(), next(start));
        assertTrue(start.isFinishing());

        // With a saved App_token, the same countdown leads to MainActivity.
        prefs.setValue("App_token", "saved");
        start = start();
        idle(5100);
        assertEquals(MainActivity.class.getName(), next(start));
    }

    @Test
    public void tapSkipsTheCountdownOnce() {
        prefs.setValue("Privacy", "true");
        StartActivity start = start();
        idle(1000);
        start.findViewById(R.id.tv_red_skip).performClick();
        assertEquals(LogingActivity.class.getName(), next(start));
        // After a skip, passing the countdown's end starts no second screen.
        idle(6000);
        assertNull(next(start));
    }
}
