/*
 * Draws a single stroked arc whose sweep follows a stored progress value. setProgress clamps the
 * value and requests a redraw, and onDraw turns it into the arc.
 */
package com.bytedance.sdk.dp.core.business.view.videocard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring at the end of the video card row that fills as the row is pulled past its end (progress
 * 0..1).
 */
public class DPRVideoCardRefreshView extends View {

    private float mProgress;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public DPRVideoCardRefreshView(Context context) {
        this(context, null);
    }

    public DPRVideoCardRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFF04142);
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.4 draws a full ring and -0.2 draws nothing. Every call
        // invalidates, even when the value is unchanged.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        // Inset by the whole stroke width, so the stroke, which is centred on the oval's edge, is
        // not clipped at the view's edges.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // Starts at the top (-90 degrees) and sweeps clockwise; progress 0.25 gives a 90-degree
        // quarter arc.
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mPaint);
    }
}
