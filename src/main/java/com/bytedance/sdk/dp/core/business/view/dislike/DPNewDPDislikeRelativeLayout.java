/*
 * Clips what the children draw, not where touches land, to a band set by two fields and applied in
 * dispatchDraw. The dislike tap handling of the parent class is unchanged.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Content of the dislike dialog, which can reveal itself by a clip: while the clip is on only
 * drawingClip pixels show, from the top edge down, or (fromBottomToTop) from drawingClip to the
 * bottom edge.
 */
public class DPNewDPDislikeRelativeLayout extends DPDislikeRelativeLayout {

    private boolean mClipAnimationEnable = false;
    private boolean mFromBottomToTop = false;
    /**
     * Clip edge in pixels. Any negative value, such as the starting -1, turns the clip off.
     */
    private int mDrawingClip = -1;

    public DPNewDPDislikeRelativeLayout(Context context) {
        super(context);
    }

    public DPNewDPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipAnimationEnable(boolean enable) {
        mClipAnimationEnable = enable;
        invalidate();
    }

    public void setFromBottomToTop(boolean fromBottomToTop) {
        // Neither this setter nor setDrawingClip calls invalidate, so the change shows at the next
        // draw.
        mFromBottomToTop = fromBottomToTop;
    }

    public void setDrawingClip(int clip) {
        mDrawingClip = clip;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mClipAnimationEnable || mDrawingClip < 0) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        // With a height of 600 and a clip of 200, top-down shows rows 0 to 200 and bottom-to-top
        // shows rows 200 to 600. The layout's background is drawn before dispatchDraw, so it is
        // never clipped.
        if (mFromBottomToTop) {
            canvas.clipRect(0, mDrawingClip, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, getWidth(), mDrawingClip);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
