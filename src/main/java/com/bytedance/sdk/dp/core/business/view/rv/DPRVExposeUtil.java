/*
 * Keeps the set of adapter positions whose rows were more than half shown at the last check. After
 * every scroll and every global layout it rebuilds that set from the attached children, reporting
 * true for positions that entered and false for those that left. The listener hears only of
 * changes, so repeated checks with nothing moved are silent.
 */
package com.bytedance.sdk.dp.core.business.view.rv;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells when a list row comes into view (more than half of it shown) and when it leaves, checked
 * after every scroll and layout.
 */
public class DPRVExposeUtil {

    public interface OnItemExposeListener {
        void onItemViewVisible(boolean visible, int position);
    }

    private final Set<Integer> mVisible = new HashSet<>();
    private OnItemExposeListener mListener;
    private RecyclerView mRecyclerView;

    public void setRecyclerItemExposeListener(RecyclerView recyclerView, OnItemExposeListener listener) {
        mRecyclerView = recyclerView;
        mListener = listener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                check();
            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check();
            }
        });
    }

    private void check() {
        // While the list is hidden nothing is checked, so the old set stands and no leave events
        // fire until it is shown again.
        if (mRecyclerView == null || mListener == null || !mRecyclerView.isShown()) {
            return;
        }
        Set<Integer> now = new HashSet<>();
        Rect rect = new Rect();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int position = mRecyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || child.getHeight() == 0) {
                continue;
            }
            // getLocalVisibleRect gives the shown part in the child's own coordinates; with a 300
            // px row, 151 px shown counts (302 > 300) and exactly 150 does not.
            if (child.getLocalVisibleRect(rect) && rect.height() * 2 > child.getHeight()) {
                now.add(position);
            }
        }
        for (Integer position : now) {
            if (!mVisible.contains(position)) {
                mListener.onItemViewVisible(true, position);
            }
        }
        for (Integer position : mVisible) {
            if (!now.contains(position)) {
                mListener.onItemViewVisible(false, position);
            }
        }
        // Replaced only after both passes, so each pass compares against the previous check.
        mVisible.clear();
        mVisible.addAll(now);
    }
}
