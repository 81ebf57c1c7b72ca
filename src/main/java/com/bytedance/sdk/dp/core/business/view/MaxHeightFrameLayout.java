/*
 * Caps the frame's measured height by rewriting the height spec before the normal FrameLayout
 * measure. setMaxHeight stores the cap and asks for a new layout pass.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that never grows taller than its max height (pixels; 0 means no limit).
 */
public class MaxHeightFrameLayout extends FrameLayout {

    private int mMaxHeight;

    public MaxHeightFrameLayout(Context context) {
        super(context);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An unbounded spec, or one above the cap, becomes AT_MOST the cap. With a cap of 400,
            // EXACTLY 600 becomes AT_MOST 400, so content 300 tall measures 300. EXACTLY 300 is
            // left as it is.
            if (mode == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
