/*
 * Clips child drawing to a rounded rectangle the size of the view, using either one radius or a
 * radius per corner. The layout's own background is drawn before dispatchDraw and is not clipped.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children are clipped to rounded corners of the given radius (pixels).
 */
public class DPCornerFrameLayout extends FrameLayout {

    private float mRadius;
    private float[] mRadii;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public DPCornerFrameLayout(Context context) {
        super(context);
    }

    public DPCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        // A single radius clears any per-corner radii, which would otherwise take precedence.
        mRadii = null;
        invalidate();
    }

    /**
     * Radius of each corner (top-left, top-right, bottom-right, bottom-left), as 4 values or as
     * 8 (x and y of each corner).
     */
    public void setRadius(float[] radii) {
        if (radii == null || (radii.length != 4 && radii.length != 8)) {
            throw new IllegalArgumentException("radii must hold 4 or 8 values");
        }
        mRadii = new float[8];
        for (int i = 0; i < 8; i++) {
            // Four values are doubled into x and y pairs: {10, 20, 30, 40} becomes {10, 10, 20,
            // 20, 30, 30, 40, 40}.
            mRadii[i] = radii.length == 8 ? radii[i] : radii[i / 2];
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no radius set, children draw without a clip.
        if (mRadius <= 0 && mRadii == null) {
            super.dispatchDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        if (mRadii != null) {
            mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        // Restored after the children so the clip does not reach later drawing.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
