/*
 * Routes all children into one vertical column inside a NestedScrollView. When measuring, it gives
 * the last child the scroller's height minus the second-to-last child's height. Scrolling
 * therefore ends exactly when everything above the strip has left the screen and the strip sits at
 * the top. The nested pre-scroll hook makes upward drags from the pager move this scroller first.
 */
package com.bytedance.sdk.dp.core.business.view.scroll;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Page of a header, a tab strip and a pager: scrolling up first scrolls the header away, then the
 * tab strip stays pinned at the top and the pager (the last child, sized to fill the space below
 * the strip) scrolls its own content.
 */
public class DPTabPinnedLayout extends NestedScrollView {

    public interface ScrollListener {
        void onScroll(int y);
    }

    private LinearLayout mColumn;
    private ScrollListener mScrollListener;

    public DPTabPinnedLayout(Context context) {
        this(context, null);
    }

    public DPTabPinnedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
    }

    private LinearLayout column() {
        if (mColumn == null) {
            mColumn = new LinearLayout(getContext());
            mColumn.setOrientation(LinearLayout.VERTICAL);
            super.addView(mColumn, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return mColumn;
    }

    @Override
    public void addView(View child) {
        addView(child, -1, child.getLayoutParams());
    }

    @Override
    public void addView(View child, int index) {
        addView(child, index, child.getLayoutParams());
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Width is always full; only the given height is kept, and margins are not carried over.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                params == null ? LayoutParams.WRAP_CONTENT : params.height);
        column().addView(child, index, lp);
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = column().getChildCount();
        if (count >= 2) {
            View last = mColumn.getChildAt(count - 1);
            View pinned = mColumn.getChildAt(count - 2);
            // For example, an 800px scroller with a 48px strip gives the pager 752px. The second
            // measure pass runs only when that height changes, so it settles after one resize.
            int height = getMeasuredHeight() - pinned.getMeasuredHeight();
            if (height > 0 && last.getLayoutParams().height != height) {
                last.getLayoutParams().height = height;
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * The header scrolls away before the pager's content gets any upward scroll.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // dy > 0 is an upward drag, and this view takes it while it can still scroll down. With
        // 30px left and dy 50, it scrolls 30 and reports 30 consumed, leaving 20 for the pager's
        // content.
        if (dy > 0 && canScrollVertically(1)) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
            return;
        }
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            // t reaches the total height of the children above the strip once the strip is pinned.
            mScrollListener.onScroll(t);
        }
    }
}
