/*
 * Forces its height to exactly 9/16 of the offered width, unless notifyFullScreen(true) was
 * called, in which case the parent's height spec passes through unchanged.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holder of the detail page's player: 16:9 of its width normally, all the space it is given in
 * full screen.
 */
public class DPDetailVideoLayout extends FrameLayout {

    private boolean mFullScreen = false;

    public DPDetailVideoLayout(Context context) {
        super(context);
    }

    public DPDetailVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void notifyFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
        // Requests a new layout so that the switch of mode takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mFullScreen) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1080 px gives 1080*9/16 = 607 px, because integer division
            // drops the .5. With EXACTLY, the children see that fixed height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
