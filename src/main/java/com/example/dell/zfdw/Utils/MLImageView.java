/*
 * ImageView that clips its drawing to a rounded rectangle matching the view's size.
 */
package com.example.dell.zfdw.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片(列表条目的配图)
 */
public class MLImageView extends ImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public MLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp converted to pixels, for example 16 px at density 2, and recomputed on each draw.
        float radius = 8 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip limited to this draw call.
        canvas.save();
        canvas.clipPath(mPath);
        // The image is drawn after the clip is applied, so its corners are cut to the rounded
        // path.
        super.onDraw(canvas);
        canvas.restore();
    }
}
