/*
 * Reserves the gaps in getItemOffsets and paints them in onDraw, both by the same rule: every row
 * has a gap after it except the last, which has one only with endDraw, and only the first row has
 * a gap before it, only with startDraw. The settings are read afresh on every layout and draw
 * pass.
 */
package com.bytedance.sdk.dp.core.business.view.rv.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap of spacing pixels between the rows of a linear list, painted in color (0 leaves it clear).
 * orientation is LinearLayoutManager's: 1 vertical, 0 horizontal. The gap before the first row
 * and after the last row is drawn only while startDraw / endDraw are on.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private int mSpacing = 1;
    private int mColor;
    private int mMarginLeft;
    private int mMarginRight;
    private boolean mStartDraw = false;
    /**
     * On by default, so the last row is followed by a gap; the first row's leading gap is off by
     * default.
     */
    private boolean mEndDraw = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinearItemDecoration(int orientation) {
        mOrientation = orientation;
    }

    public LinearItemDecoration(int orientation, int spacing, int color) {
        mOrientation = orientation;
        mSpacing = spacing;
        mColor = color;
    }

    public void setSpacing(int spacing) {
        mSpacing = spacing;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public void setStartDraw(boolean startDraw) {
        mStartDraw = startDraw;
    }

    public void setEndDraw(boolean endDraw) {
        mEndDraw = endDraw;
    }

    private boolean isVertical() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // state.getItemCount is the count for the current layout pass, which decides whether this
        // row is the last.
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int start = position == 0 && mStartDraw ? mSpacing : 0;
        // Gaps between rows come from the earlier row's trailing offset alone. With spacing 2,
        // endDraw off and 5 rows, rows 0 to 3 get 2 after them and row 4 gets 0.
        int end = position < count - 1 || mEndDraw ? mSpacing : 0;
        if (isVertical()) {
            outRect.set(0, start, 0, end);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Color 0 or no spacing skips painting only; getItemOffsets still reserves the space.
        if (mColor == 0 || mSpacing <= 0) {
            return;
        }
        mPaint.setColor(mColor);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean drawEnd = position < count - 1 || mEndDraw;
            boolean drawStart = position == 0 && mStartDraw;
            if (isVertical()) {
                // Margins narrow only vertical dividers; horizontal ones always span the padded
                // height.
                int left = parent.getPaddingLeft() + mMarginLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
                if (drawEnd) {
                    // Drawn into the offset space just below the child, from its current bottom
                    // edge.
                    c.drawRect(left, child.getBottom(), right, child.getBottom() + mSpacing, mPaint);
                }
                if (drawStart) {
                    // The leading gap sits above the first row, inside its top offset.
                    c.drawRect(left, child.getTop() - mSpacing, right, child.getTop(), mPaint);
                }
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (drawEnd) {
                    c.drawRect(child.getRight(), top, child.getRight() + mSpacing, bottom, mPaint);
                }
                if (drawStart) {
                    c.drawRect(child.getLeft() - mSpacing, top, child.getLeft(), bottom, mPaint);
                }
            }
        }
    }
}
