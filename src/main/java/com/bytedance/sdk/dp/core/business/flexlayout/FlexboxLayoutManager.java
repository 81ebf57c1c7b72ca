/*
 * Lays out every adapter item on each pass, packs items into rows by decorated measured width, and
 * then shifts each row by the justify mode. Scrolling is a stored offset. onLayoutChildren places
 * all rows moved up by mScrollY. scrollVerticallyBy clamps that offset to the content height from
 * the last layout and moves the children. Each setter requests a layout, so a change applies on
 * the next pass.
 */
package com.bytedance.sdk.dp.core.business.flexlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays list items out like words of a text: left to right in a row (flex direction row), starting
 * a new row when the next item does not fit (flex wrap), the rows placed at the start, centre or
 * end of the width (justify content 0, 2 or 1). The list scrolls vertically.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    public static final int FLEX_DIRECTION_ROW = 0;
    public static final int FLEX_WRAP_NOWRAP = 0;
    public static final int FLEX_WRAP_WRAP = 1;
    public static final int JUSTIFY_FLEX_START = 0;
    public static final int JUSTIFY_FLEX_END = 1;
    public static final int JUSTIFY_CENTER = 2;

    private int mFlexWrap = FLEX_WRAP_WRAP;
    private int mFlexDirection = FLEX_DIRECTION_ROW;
    private int mJustifyContent = JUSTIFY_FLEX_START;
    /**
     * Pixels the content is scrolled up. It is kept across layouts, so a relayout stays at the
     * same place.
     */
    private int mScrollY = 0;
    /**
     * Total height from the last layout, padding included; it sets the scroll limit.
     */
    private int mContentHeight = 0;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    /**
     * Only the row direction (0) is laid out.
     */
    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and every item is fetched again, so each pass lays out the whole
        // list, not only the visible part.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // Usable width inside the padding; rows break against it.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int index = 0;
        Rect insets = new Rect();
        while (index < count) {
            // One row: items that fit in the width (always at least one).
            int rowWidth = 0;
            int rowHeight = 0;
            int rowEnd = index;
            while (rowEnd < count) {
                View view = recycler.getViewForPosition(rowEnd);
                addView(view);
                measureChildWithMargins(view, 0, 0);
                // The decorated sizes read below include these item decoration offsets.
                calculateItemDecorationsForChild(view, insets);
                int w = getDecoratedMeasuredWidth(view);
                // The first item of a row is always kept, even when it is wider than the row, so
                // each pass always moves forward. With NOWRAP every item goes into one row.
                // Example: width 300 and three items of 120 give rows [120, 120] and [120].
                if (rowEnd > index && mFlexWrap == FLEX_WRAP_WRAP && rowWidth + w > width) {
                    // The item that does not fit is given back and fetched again as the first item
                    // of the next row.
                    removeAndRecycleView(view, recycler);
                    break;
                }
                rowWidth += w;
                rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(view));
                rowEnd++;
            }
            int left = getPaddingLeft();
            // Example: width 300 and a row 240 wide. End alignment starts 60 px past the left
            // padding, and centre alignment starts 30 px past it.
            if (mJustifyContent == JUSTIFY_FLEX_END) {
                left += width - rowWidth;
            } else if (mJustifyContent == JUSTIFY_CENTER) {
                left += (width - rowWidth) / 2;
            }
            for (int i = index; i < rowEnd; i++) {
                // The row's views were added in the loop above, so they are found by position.
                View view = findViewByPosition(i);
                int w = getDecoratedMeasuredWidth(view);
                int h = getDecoratedMeasuredHeight(view);
                // Moved up by mScrollY so the current scroll position survives a relayout.
                layoutDecoratedWithMargins(view, left, top - mScrollY, left + w, top - mScrollY + h);
                left += w;
            }
            // The row is as tall as its tallest decorated item.
            top += rowHeight;
            index = rowEnd;
        }
        // Example: top padding 10, rows 40 and 50 tall, bottom padding 10 give a content height of
        // 110.
        mContentHeight = top + getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: content 1500 and view 1000 give a max of 500. At mScrollY 450, a dy of 100
        // moves only to 500 and consumes 50, which tells RecyclerView the edge was hit. Content
        // shorter than the view gives a max of 0, so nothing scrolls.
        int max = Math.max(0, mContentHeight - getHeight());
        int target = Math.max(0, Math.min(max, mScrollY + dy));
        int consumed = target - mScrollY;
        mScrollY = target;
        // Children move opposite to the scroll: scrolling down by 50 moves them up by 50.
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
