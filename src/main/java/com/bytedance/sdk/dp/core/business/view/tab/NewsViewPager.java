/*
 * Wraps ViewPager so that one flag gates both touch entry points. setCanScroller sets the flag,
 * which starts true.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (pages still change through setCurrentItem).
 */
public class NewsViewPager extends ViewPager {

    private boolean mCanScroller = true;

    public NewsViewPager(Context context) {
        super(context);
    }

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroller(boolean canScroller) {
        mCanScroller = canScroller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is off, super is skipped, so the pager's drag tracking never sees these
        // events. Returning false from both methods leaves the touches to child views and parents.
        return mCanScroller && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroller && super.onTouchEvent(ev);
    }
}
