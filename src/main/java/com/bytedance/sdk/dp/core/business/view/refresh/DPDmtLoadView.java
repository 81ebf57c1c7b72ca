/*
 * Footer built in code: a 24 dp progress bar that fades in with the pull and turns indeterminate
 * while loading.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Load-more footer: a spinner shown while the pull goes on and spinning while loading.
 */
public class DPDmtLoadView extends FrameLayout implements IRefresh {

    private final ProgressBar mProgress;

    public DPDmtLoadView(Context context) {
        this(context, null);
    }

    public DPDmtLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(false);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onPull(int distance, int trigger) {
        // Alpha follows the pull's share of the trigger, capped at 1: a 35 px pull on a 70 px
        // trigger gives 0.5. A trigger of 0 or less skips the division and shows the bar fully.
        mProgress.setAlpha(trigger <= 0 ? 1f : Math.min(1f, distance / (float) trigger));
    }

    @Override
    public void onRefreshing() {
        mProgress.setAlpha(1f);
        mProgress.setIndeterminate(true);
    }

    @Override
    public void onReset() {
        // Only stops the spin; alpha is set again by the next pull.
        mProgress.setIndeterminate(false);
    }
}
