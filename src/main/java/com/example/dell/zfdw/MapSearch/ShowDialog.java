/*
 * Creates full-width dialogs anchored to the bottom of the screen through two static factories.
 * Each factory stores its dialog in a shared static field and returns it. createDialog also sets
 * the height to 40% of the display and closes on outside taps; createDialog2 overrides only the
 * width. Both hide the soft keyboard of the owning Activity when the dialog is dismissed.
 */
package com.example.dell.zfdw.MapSearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.dell.zfdw.R;

public class ShowDialog extends Dialog {
    /**
     * Holds only the dialog from the latest factory call; each call replaces it.
     */
    private static ShowDialog showDialog;
    private Activity context;

    public ShowDialog(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * The context must be an Activity, since it is cast here and again in both dismiss listeners.
     */
    public ShowDialog(Context context, int theme) {
        super(context, theme);
        this.context = (Activity) context;
    }


    public static ShowDialog createDialog(final Context context, View v) {
        showDialog = new ShowDialog(context, R.style.params_dialog1);
        showDialog.setContentView(v);
        showDialog.setCanceledOnTouchOutside(true);
        showDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        Window win = showDialog.getWindow();
        // Dialog 宽度充满整个屏幕
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = display.getWidth();
        // The height is 40% of the display, so a display 1920 pixels tall gives 768.
        wl.height = (int) (display.getHeight() * 0.4);
        win.setAttributes(wl);
        showDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        showDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //键盘消失
                SoftInputUtils.hideSoftInput((Activity) context);

            }
        });
        return showDialog;
    }

    public static ShowDialog createDialog2(final Context context, View view) {
        showDialog = new ShowDialog(context, R.style.params_dialog2);
        showDialog.setContentView(view);
        showDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        Window win = showDialog.getWindow();
        // Dialog 宽度充满整个屏幕
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Only the width is overridden here; the height keeps the window's existing value.
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = display.getWidth();
        win.setAttributes(wl);
        showDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        showDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //键盘消失
                SoftInputUtils.hideSoftInput((Activity) context);
            }
        });
        return showDialog;
    }


}
