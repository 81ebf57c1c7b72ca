/*
 * Always measures exactly HEIGHT pixels tall and ignores the parent's height spec; the width spec
 * passes through unchanged.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Bar shown over a video after following its author; HEIGHT is its height in pixels, which the
 * video's controls keep free above them.
 */
public class DPDrawFollowSuccLayout extends FrameLayout {

    /**
     * Computed from the system density once, when the class loads: 44 dp, so 132 px at density 3.
     */
    public static final int HEIGHT = (int) (44 * Resources.getSystem().getDisplayMetrics().density);

    public DPDrawFollowSuccLayout(Context context) {
        super(context);
    }

    public DPDrawFollowSuccLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(HEIGHT, MeasureSpec.EXACTLY));
    }
}
