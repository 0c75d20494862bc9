/*
 * Circular countdown drawn behind the view's own text, advanced by a main-thread handler. reStart
 * resets progress and posts the first tick. Each tick adds 1, redraws, notifies the listener with
 * the stored id, and posts the next tick until 100. Colours, line width, duration and listener are
 * plain fields read at draw or tick time, so set them before reStart.
 */
package com.example.dell.zfdw.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆形倒计时(启动页的"跳过"): reStart() 后进度在 setTimeMillis 的时间内从 0 走到 100，
 * 每走一步通知监听器，100 只在结束时通知一次。
 */
public class CircleProgressbar extends TextView {

    public enum ProgressType {
        /** 进度从 0 到 100 */
        COUNT
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * Bound to the main looper, so ticks and listener calls run on the UI thread whatever thread
     * calls reStart.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mOutLineColor;
    private int mInCircleColor;
    private int mProgressColor;
    private int mProgressLineWidth;
    private long mTimeMillis;
    private int mProgress;
    private int mListenerWhat;
    private OnCountdownProgressListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Progress goes 1, 2, …, 100, and the listener sees each value once.
            mProgress++;
            invalidate();
            if (mListener != null) {
                mListener.onProgress(mListenerWhat, mProgress);
            }
            if (mProgress < 100) {
                // Example: setTimeMillis(3000) gives 30 ms per step, about 3 s in total. The
                // integer division means values under 100 give a delay of 0, and the steps are
                // posted back to back.
                mHandler.postDelayed(this, mTimeMillis / 100);
            }
        }
    };

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOutLineColor(int color) {
        mOutLineColor = color;
        invalidate();
    }

    public void setInCircleColor(int color) {
        mInCircleColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setProgressLineWidth(int width) {
        mProgressLineWidth = width;
        invalidate();
    }

    /** 只有 COUNT 一种 */
    public void setProgressType(ProgressType type) {
    }

    public void setTimeMillis(long timeMillis) {
        // Read at each post, so a change during a run alters the remaining steps.
        mTimeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        mListenerWhat = what;
        mListener = listener;
    }

    public void reStart() {
        // Drops any pending tick first so that two tick chains never run at once.
        mHandler.removeCallbacks(mTick);
        mProgress = 0;
        invalidate();
        mHandler.postDelayed(mTick, mTimeMillis / 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the line width so the stroke stays inside the smaller of width and height.
        float radius = Math.min(getWidth(), getHeight()) / 2f - mProgressLineWidth / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mInCircleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressLineWidth);
        mPaint.setColor(mOutLineColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mProgressColor);
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90°, the top, and sweeps 3.6° per progress step, so progress 25 draws a 90°
        // arc.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / 100, false, mPaint);
        // Called after the circles so the TextView's own text appears on top of them.
        super.onDraw(canvas);
    }
}
