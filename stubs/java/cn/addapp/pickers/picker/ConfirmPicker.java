// Part of the AndroidPicker stand-in (cn.addapp.pickers): a dialog holding a picker's view above a
// confirm button (id android.R.id.button1) that dismisses it and delivers the pick.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

abstract class ConfirmPicker {
    final Activity activity;
    private final Dialog dialog;
    private CharSequence submitText = "确定";

    ConfirmPicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
    }

    /**
     * Ignored in this stub, while in AndroidPicker it sets whether the wheel wraps from the last
     * item back to the first.
     */
    public void setCanLoop(boolean canLoop) {
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
    }

    public void setWeightEnable(boolean weightEnable) {
    }

    public void setSubmitText(CharSequence submitText) {
        this.submitText = submitText;
    }

    public void setTitleText(CharSequence titleText) {
        dialog.setTitle(titleText);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(makeCenterView());
        Button submit = new Button(activity);
        submit.setId(android.R.id.button1);
        submit.setText(submitText);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        root.addView(submit);
        dialog.setContentView(root);
        dialog.show();
    }

    abstract View makeCenterView();

    abstract void onSubmit();
}
