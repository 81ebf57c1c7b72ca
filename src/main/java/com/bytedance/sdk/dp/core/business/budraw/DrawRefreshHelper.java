/*
 * Relays pull-to-refresh events to the draw box's title refresh view while fading the title bar
 * against them. init must run first; until it does, every callback simply skips the missing views.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.view.View;

import com.bytedance.sdk.dp.core.business.view.DPDrawTitleRefresh;
import com.bytedance.sdk.dp.core.business.view.refresh.IRefresh;

/**
 * The draw box's refresh indicator: while the feed is pulled the title bar fades out and the
 * title refresh turns in its place; at rest the title bar is back.
 */
public class DrawRefreshHelper implements IRefresh {

    private View mTitleBar;
    private DPDrawTitleRefresh mTitleRefresh;

    public void init(View titleBar, DPDrawTitleRefresh titleRefresh) {
        mTitleBar = titleBar;
        mTitleRefresh = titleRefresh;
    }

    @Override
    public void onPull(int distance, int trigger) {
        if (mTitleBar != null) {
            // The fade follows pull progress capped at 1. Pulling 50 of a 200 trigger leaves alpha
            // 0.75, pulling past the trigger keeps it at 0, and a non-positive trigger hides the
            // bar at once.
            float percent = trigger <= 0 ? 1f : Math.min(1f, distance / (float) trigger);
            mTitleBar.setAlpha(1f - percent);
        }
        if (mTitleRefresh != null) {
            mTitleRefresh.onPull(distance, trigger);
        }
    }

    @Override
    public void onRefreshing() {
        if (mTitleBar != null) {
            mTitleBar.setAlpha(0f);
        }
        if (mTitleRefresh != null) {
            mTitleRefresh.onRefreshing();
        }
    }

    @Override
    public void onReset() {
        if (mTitleBar != null) {
            mTitleBar.setAlpha(1f);
        }
        if (mTitleRefresh != null) {
            mTitleRefresh.onReset();
        }
    }
}
