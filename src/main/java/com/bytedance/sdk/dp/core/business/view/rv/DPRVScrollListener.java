/*
 * Turns RecyclerView scroll events into three feed hooks for subclasses to override; the defaults
 * here do nothing. A downward scroll step checks how close the last visible row is to the end of
 * the adapter, and settling to idle reports the stop and, when the list can't scroll further up,
 * the top.
 */
package com.bytedance.sdk.dp.core.business.view.rv;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener for feeds: onBottomScrolled once the last visible row comes within
 * getPreloadNum() rows of the end while scrolling down, onScrollTop when the list reaches its top,
 * and onScrollStopped when a scroll comes to rest.
 */
public class DPRVScrollListener extends RecyclerView.OnScrollListener {

    public int getPreloadNum() {
        return 0;
    }

    public void onBottomScrolled() {
    }

    public void onScrollTop() {
    }

    public void onScrollStopped() {
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStopped();
            if (!recyclerView.canScrollVertically(-1)) {
                onScrollTop();
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward steps count, so scrolling back up never asks for more rows.
        if (dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (lm == null || adapter == null) {
            return;
        }
        int last = lastVisible(lm);
        int count = adapter.getItemCount();
        // Runs on every qualifying step, not once per approach. With 20 rows and getPreloadNum 3
        // the call comes when the last visible position is 16 or more; a negative preload is
        // treated as 0.
        if (count > 0 && last >= count - 1 - Math.max(0, getPreloadNum())) {
            onBottomScrolled();
        }
    }

    private static int lastVisible(RecyclerView.LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // One last position per span; the greatest of them is the furthest row shown.
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = -1;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        // Other layout managers yield -1, which stays below the threshold unless the preload
        // number reaches the row count.
        return -1;
    }
}
