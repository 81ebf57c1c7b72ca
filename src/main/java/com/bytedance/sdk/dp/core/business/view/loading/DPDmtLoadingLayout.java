/*
 * Frame that builds its only child in code: an indeterminate progress bar, 32 dp square and
 * centred.
 */
package com.bytedance.sdk.dp.core.business.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner centered in its area, spinning while the layout is shown.
 */
public class DPDmtLoadingLayout extends FrameLayout {

    public DPDmtLoadingLayout(Context context) {
        this(context, null);
    }

    public DPDmtLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 32 dp in pixels, truncated; at density 2.625 this is 84 px.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }
}
