/*
 * Custom view that draws a battery outline, a terminal nub and a fill bar sized by a 0–100 power
 * value.
 */
package com.example.dell.zfdw.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池图标，按 setPower 的百分比填充
 */
public class BatteryView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPower;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * invalidate schedules onDraw, so the fill follows each new value.
     */
    public void setPower(int power) {
        mPower = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes scale with the view: the stroke is a tenth of the height, the nub a tenth of the
        // width.
        float stroke = getHeight() / 10f;
        float head = getWidth() / 10f;
        float bodyRight = getWidth() - head;
        // 外壳
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // Inset by half a stroke so the outline stays inside the view bounds.
        canvas.drawRect(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2, mPaint);
        // 正极
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, mPaint);
        // 电量
        mPaint.setColor(mPower <= 10 ? Color.RED : Color.GREEN);
        // Example: width 100, height 50 gives stroke 5 and bodyRight 90; power 50 gives right = 10
        // + 70 × 0.5 = 45, and power 100 reaches 80. Values over 100 run past the body, and values
        // under 0 end left of the start.
        float right = stroke * 2 + (bodyRight - stroke * 4) * mPower / 100f;
        canvas.drawRect(stroke * 2, stroke * 2, right, getHeight() - stroke * 2, mPaint);
    }
}
