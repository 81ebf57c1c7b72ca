/*
 * Implements IRefresh with one progress spinner that starts fully transparent. onPull fades it in
 * and turns it as the pull goes on. onRefreshing makes it opaque and spinning. onReset stops the
 * spinning and hides it.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bytedance.sdk.dp.core.business.view.refresh.IRefresh;

/**
 * Refresh indicator in the video feed's title bar: shows and turns as the feed is pulled, spins
 * while it refreshes, hides again at rest.
 */
public class DPDrawTitleRefresh extends FrameLayout implements IRefresh {

    private final ProgressBar mProgress;

    public DPDrawTitleRefresh(Context context) {
        this(context, null);
    }

    public DPDrawTitleRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(false);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(mProgress, new LayoutParams(size, size, Gravity.CENTER));
        mProgress.setAlpha(0f);
    }

    @Override
    public void onPull(int distance, int trigger) {
        // The pull fraction is capped at 1, and a trigger of zero or less counts as fully pulled,
        // which avoids dividing by zero. For example, a pull of 60 out of 120 px gives 0.5: half
        // alpha and a 180-degree turn.
        float percent = trigger <= 0 ? 1f : Math.min(1f, distance / (float) trigger);
        mProgress.setAlpha(percent);
        mProgress.setRotation(360 * percent);
    }

    @Override
    public void onRefreshing() {
        mProgress.setAlpha(1f);
        mProgress.setIndeterminate(true);
    }

    @Override
    public void onReset() {
        mProgress.setIndeterminate(false);
        mProgress.setAlpha(0f);
    }
}
