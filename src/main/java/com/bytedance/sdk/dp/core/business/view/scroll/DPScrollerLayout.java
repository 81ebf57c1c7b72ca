/*
 * Wraps NestedScrollView so it can take any number of children: every addView overload is routed
 * into one vertical LinearLayout, made on first use, which is the scroller's only direct child.
 * Callers read the position through the listener, getOwnScrollY or isScrollBottom. After content
 * changes size, they call checkLayoutChange so the column is measured again.
 */
package com.bytedance.sdk.dp.core.business.view.scroll;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical scroller over a column of views (an article and its comments, a result list): the
 * children given to it are stacked in one column that scrolls as a whole, and nested lists hand
 * their leftover scroll to it.
 */
public class DPScrollerLayout extends NestedScrollView {

    public interface OnScrollChangeListener {
        /**
         * @param height height of the scroller
         */
        void onScrollChange(View v, int scrollY, int oldScrollY, int height);
    }

    private LinearLayout mColumn;
    private OnScrollChangeListener mListener;

    public DPScrollerLayout(Context context) {
        this(context, null);
    }

    public DPScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the column to at least the viewport's height, so short content still fills the
        // view.
        setFillViewport(true);
    }

    /**
     * Adds the column through super.addView, which bypasses the overrides below; they would
     * otherwise route the column into itself.
     */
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
        // Rebuilds the params for the column. Missing params give full width and wrapped height;
        // otherwise width and height are kept, and margins are copied when present.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                params == null ? LayoutParams.MATCH_PARENT : params.width,
                params == null ? LayoutParams.WRAP_CONTENT : params.height);
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams mp = (MarginLayoutParams) params;
            lp.setMargins(mp.leftMargin, mp.topMargin, mp.rightMargin, mp.bottomMargin);
        }
        column().addView(child, index, lp);
    }

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Passes the scroller's own height so a listener can tell how far the visible bottom
            // is from the end of the content.
            mListener.onScrollChange(this, t, oldt, getHeight());
        }
    }

    public int getOwnScrollY() {
        return getScrollY();
    }

    public boolean isScrollBottom() {
        // Also true when the content is shorter than the view and nothing scrolls.
        return !canScrollVertically(1);
    }

    /**
     * Lays the column out again after a child changed its size (content loaded).
     */
    public void checkLayoutChange() {
        column().requestLayout();
        requestLayout();
    }

    /**
     * Scrolls so that child (anywhere inside the column) comes to the top.
     */
    public void scrollToChild(View child) {
        // Sums each ancestor's top up to the column. For example, a child 40px down inside a box
        // at 300px gives 340, and smoothScrollTo clamps that to the scroll range.
        int top = 0;
        View view = child;
        while (view != null && view != mColumn) {
            top += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        smoothScrollTo(0, top);
    }
}
