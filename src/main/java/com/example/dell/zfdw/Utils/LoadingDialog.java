/*
 * Dialog that builds its own centred vertical layout in code, an icon above one line of text, with
 * no title bar.
 */
package com.example.dell.zfdw.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 等待对话框: 图标加一行提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message, int iconRes) {
        super(context);
        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to pixels, so at density 2 the padding is 32 px and the text gap is 16
        // px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // Touches outside do not close it, though the back key still can, since setCancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);
    }
}
