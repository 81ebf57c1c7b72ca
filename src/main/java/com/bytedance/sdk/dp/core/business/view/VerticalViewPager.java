/*
 * Reuses ViewPager's horizontal paging for vertical paging in two ways. A page transformer moves
 * each page from its horizontal slot to a vertical one. The x and y of every touch are swapped so
 * the pager's drag and fling logic reads vertical motion as horizontal. Scroll queries are swapped
 * to match, and setCanScroll switches touch paging off. The fling and drag thresholds are written
 * into ViewPager's private fields by reflection.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/**
 * ViewPager that pages up and down: pages are stacked vertically and vertical swipes turn them.
 * The thresholds for a fling (distance, velocity) and for starting a drag can be set in dp.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * When false, touches are neither intercepted nor handled, but setCurrentItem and
     * scrollNextItem still turn pages.
     */
    private boolean mCanScroll = true;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Undoes the horizontal slide and moves the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                // The next page, at position 1, is shifted one width left, cancelling its slot to
                // the right, and one height down.
                page.setTranslationY(page.getHeight() * position);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    /**
     * Turns to the next page, if there is one.
     */
    public void scrollNextItem(boolean smoothScroll) {
        // On the last page, or with no adapter, nothing happens.
        if (getAdapter() != null && getCurrentItem() + 1 < getAdapter().getCount()) {
            setCurrentItem(getCurrentItem() + 1, smoothScroll);
        }
    }

    public void setMinFlingDistance(int dp) {
        setPagerField("mFlingDistance", dp);
    }

    public void setMinFlingVelocity(int dp) {
        setPagerField("mMinimumVelocity", dp);
    }

    public void setMinScrollDistance(int dp) {
        setPagerField("mTouchSlop", dp);
    }

    private void setPagerField(String name, int dp) {
        // Zero or negative keeps the pager's own value. Otherwise dp is turned into pixels by the
        // display density, so 25 dp at density 3 is 75 px.
        if (dp <= 0) {
            return;
        }
        try {
            Field field = ViewPager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(this, (int) (dp * getResources().getDisplayMetrics().density));
        } catch (Exception e) {
            // the support library's field names are fixed for its release; keep the defaults
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Vertical scroll is the pager's horizontal scroll: whether a page lies before (negative
        // direction) or after the current one.
        return mCanScroll && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Nested views that ask are told there is no sideways scroll here.
        return false;
    }

    /**
     * Swaps the x and y of a touch, so the pager's horizontal logic sees the vertical movement.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps the point proportionally across the axes. On a 1080 by 1920 view, a touch at (270,
        // 1440) becomes (810, 480). Applying the swap twice gives back the first point.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back, because the same event object goes on to the children when it is not
        // intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
