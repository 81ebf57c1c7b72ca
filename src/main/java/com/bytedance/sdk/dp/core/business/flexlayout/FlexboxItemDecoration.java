/*
 * Gives each item a right and a bottom offset taken from the drawable's intrinsic size, and paints
 * the drawable in each laid-out child's right gap. With no drawable set, items get no offsets and
 * nothing is drawn.
 */
package com.bytedance.sdk.dp.core.business.flexlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of a FlexboxLayoutManager list: after each item a gap as wide as the drawable's
 * intrinsic width (and under each item one as tall as its intrinsic height), the drawable painted
 * in it.
 */
public class FlexboxItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDrawable;

    public FlexboxItemDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDrawable == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Negative intrinsic sizes, which Android reports as -1 for a drawable with none, are
        // clamped to 0. Example: a 12×8 drawable gives each item 12 px on the right and 8 px
        // below.
        outRect.set(0, 0, Math.max(0, mDrawable.getIntrinsicWidth()), Math.max(0, mDrawable.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDrawable == null) {
            return;
        }
        // Bounds run from the child's right edge for w pixels over the child's full height, so the
        // strip fills the right offset exactly.
        int w = Math.max(0, mDrawable.getIntrinsicWidth());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (w > 0) {
                mDrawable.setBounds(child.getRight(), child.getTop(), child.getRight() + w, child.getBottom());
                mDrawable.draw(c);
            }
        }
    }
}
