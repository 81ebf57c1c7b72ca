/*
 * Clips an image's drawing to a rounded rectangle built from four corner radii kept in fields.
 * Each setter stores its radius and asks for a redraw. onDraw rebuilds the path at the view's
 * current size on every frame. When no radius is positive, it draws as a plain ImageView with no
 * clip.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners, each corner's radius (pixels) set on its own or all at once.
 */
public class DPRoundImageView extends ImageView {

    private float mTopLeft;
    private float mTopRight;
    private float mBottomRight;
    private float mBottomLeft;
    /**
     * Reset and refilled on every draw rather than made anew.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public DPRoundImageView(Context context) {
        super(context);
    }

    public DPRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float radius) {
        mTopLeft = mTopRight = mBottomRight = mBottomLeft = radius;
        invalidate();
    }

    public void setCornerTopLeftRadius(float radius) {
        mTopLeft = radius;
        invalidate();
    }

    public void setCornerTopRightRadius(float radius) {
        mTopRight = radius;
        invalidate();
    }

    public void setCornerBottomRightRadius(float radius) {
        mBottomRight = radius;
        invalidate();
    }

    public void setCornerBottomLeftRadius(float radius) {
        mBottomLeft = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Negative radii count as no rounding here, so after setCornerRadius(0) no clip is set at
        // all.
        if (mTopLeft <= 0 && mTopRight <= 0 && mBottomRight <= 0 && mBottomLeft <= 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // Two values per corner (x and y radius), clockwise from top left. For example,
        // setCornerRadius(16) then setCornerBottomLeftRadius(0) leaves three rounded corners and a
        // square bottom left.
        mPath.addRoundRect(mRect, new float[]{mTopLeft, mTopLeft, mTopRight, mTopRight,
                mBottomRight, mBottomRight, mBottomLeft, mBottomLeft}, Path.Direction.CW);
        // Saved and restored so the clip limits only the image drawn by super.onDraw, not what the
        // view draws after it.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
