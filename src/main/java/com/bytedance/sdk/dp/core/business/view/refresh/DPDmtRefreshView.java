/*
 * Header built in code: a 28 dp progress bar that rotates and fades in with the pull, spins while
 * refreshing, and goes back to no rotation on reset.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Refresh header: a spinner that turns with the pull and spins while refreshing.
 */
public class DPDmtRefreshView extends FrameLayout implements IRefresh {

    private final ProgressBar mProgress;

    public DPDmtRefreshView(Context context) {
        this(context, null);
    }

    public DPDmtRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(false);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onPull(int distance, int trigger) {
        // Pull's share of the trigger, capped at 1; a trigger of 0 or less counts as full so there
        // is no division by zero.
        float percent = trigger <= 0 ? 1f : Math.min(1f, distance / (float) trigger);
        // One full turn at the trigger; half the trigger gives 180 degrees and 0.5 alpha.
        mProgress.setRotation(360 * percent);
        mProgress.setAlpha(percent);
    }

    @Override
    public void onRefreshing() {
        mProgress.setAlpha(1f);
        mProgress.setIndeterminate(true);
    }

    @Override
    public void onReset() {
        mProgress.setIndeterminate(false);
        mProgress.setRotation(0);
    }
}
