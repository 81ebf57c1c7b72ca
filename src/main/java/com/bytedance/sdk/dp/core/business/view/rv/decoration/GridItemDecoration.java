/*
 * Splits each column gap between the two cells beside it so every cell gives up the same width,
 * and adds the row gap above every cell except those in the first row. The dp sizes are turned
 * into pixels once, at construction.
 */
package com.bytedance.sdk.dp.core.business.view.rv.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: horizontalDp between columns and verticalDp between rows
 * (1 dp each by default), with no gap on the outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontal;
    private final int mVertical;

    public GridItemDecoration(Context context) {
        this(context, 1, 1);
    }

    public GridItemDecoration(Context context, int horizontalDp, int verticalDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels: 1 dp at density 2.75 gives 3 px.
        mHorizontal = Math.round(horizontalDp * density);
        mVertical = Math.round(verticalDp * density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Column comes straight from the position, which assumes every item takes exactly one
        // span.
        int column = position % spanCount;
        // Each cell gives up the same width: column i keeps i/spanCount of a gap on its left.
        outRect.left = column * mHorizontal / spanCount;
        // With 3 columns and a 3 px gap, column 0 gets left 0 and right 2, column 1 gets 1 and 1,
        // column 2 gets 2 and 0, so each cell gives up 2 px.
        outRect.right = mHorizontal - (column + 1) * mHorizontal / spanCount;
        outRect.top = position >= spanCount ? mVertical : 0;
    }
}
