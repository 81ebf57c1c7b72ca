/*
 * startAnimation makes the view visible and runs a 600 ms animator that repeats forever. The
 * animator passes its 0 to 1 value to onDraw through mProgress. stopAnimation cancels it and hides
 * the view, and onDestroyView does the same.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin loading line under a video: while running, a bar grows from the centre to the edges and
 * fades, over and over.
 */
public class DPDrawLineBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress;

    public DPDrawLineBar(Context context) {
        this(context, null);
    }

    public DPDrawLineBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void startAnimation() {
        // Stopping first drops any earlier animator so two never drive mProgress at once. It also
        // sets GONE, which the next line undoes.
        stopAnimation();
        setVisibility(VISIBLE);
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        setVisibility(GONE);
    }

    public void onDestroyView() {
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once stopped, mAnimator is null, so nothing is drawn even if the view is made visible
        // again.
        if (mAnimator == null) {
            return;
        }
        // For example, a width of 1000 and a progress of 0.4 draw from 300 to 700 px with an alpha
        // of 153, which is 255*0.6.
        float half = getWidth() * mProgress / 2f;
        float center = getWidth() / 2f;
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        canvas.drawRect(center - half, 0, center + half, getHeight(), mPaint);
    }
}
