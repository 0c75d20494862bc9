/*
 * Follows the app from its launcher screen through every screen it starts on its own, then
 * captures the last one. Each round advances the main looper, sleeps briefly and takes the next
 * started intent. A new intent builds that screen and restarts the count.
 */
package com.example.dell.zfdw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as its host: creates the manifest's launcher activity, runs
 * it until the screen it leads to settles, prints that screen's visible texts and saves a
 * screenshot to target/start.png. README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The manifest's launcher activity, as the home screen would start it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // The loop ends only once the newest screen has gone 30 rounds, about 15 s of looper time,
        // without starting another.
        for (int round = 0; round < 30; round++) {
            if (intent != null) {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                round = 0;
            }
            // Looper time runs the app's timers; the short real wait lets the service's answers in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            // Taking the intent consumes it, and null means nothing new was started.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window, which is drawn over the activity's.
        View[] windows = dialog != null && dialog.isShowing()
                ? new View[]{activity.getWindow().getDecorView(), dialog.getWindow().getDecorView()}
                : new View[]{activity.getWindow().getDecorView()};
        View screen = windows[0];
        // The bitmap takes the size of the activity window.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println(activity.getClass().getSimpleName());
        for (View window : windows) {
            printTexts(window);
            canvas.save();
            // Centres each window on the screen: a 280×200 dialog on a 320×470 screen is offset by
            // (20, 135).
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Prints the texts of shown TextViews, buttons and fields included, depth first in child
     * order, and skips hidden subtrees whole.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
