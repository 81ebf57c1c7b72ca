/*
 * Wraps a ViewPager whose adapter repeats the data list many times over, so paging can go on in
 * either direction, plus a row of dots. Every pager position maps to a real one by position % real
 * count, both when pages are made and when page events go to the outside listener. setDataList
 * refills the data, rebuilds the dots and moves the pager near the middle of the loop, onto a page
 * of item 0. The auto turn runs from attach to detach and steps one page every AUTO_INTERVAL ms
 * when there is more than one item.
 */
package com.bytedance.sdk.dp.core.business.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner: pages made by the item factory from the data list, dots for the pages, and a
 * turn to the next page every few seconds while shown. Positions given to and reported by it are
 * real positions in the data list.
 */
public class DPBanner extends FrameLayout {

    /**
     * One page's data.
     */
    public interface DPBannerItem {
    }

    public interface DPBannerItemViewFactory {
        View createView(ViewGroup parent, int position, DPBannerItem data);
    }

    private static final long AUTO_INTERVAL = 3000;
    /**
     * A list of 3 items gives 600 pager pages; a single item gives 1 page and no loop.
     */
    private static final int LOOPS = 200;

    private final ViewPager mViewPager;
    private final LinearLayout mDots;
    private final List<DPBannerItem> mDataList = new ArrayList<>();
    private DPBannerItemViewFactory mItemFactory;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private final Runnable mAutoTurn = new Runnable() {
        @Override
        public void run() {
            if (getRealCount() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
            // Reposts itself even with one item or none, so a later setDataList gets auto turning
            // without a new post.
            postDelayed(this, AUTO_INTERVAL);
        }
    };

    public DPBanner(Context context) {
        this(context, null);
    }

    public DPBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // A view id lets the pager's state be saved and restored with the rest of the hierarchy.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(margin, margin, margin, margin);
        addView(mDots, lp);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Skipped when the list is empty, since position % 0 would throw.
                if (mOnPageChangeListener != null && getRealCount() > 0) {
                    mOnPageChangeListener.onPageScrolled(position % getRealCount(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (getRealCount() == 0) {
                    return;
                }
                // For example, with 3 items, pager position 301 selects dot 1.
                updateDots(position % getRealCount());
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position % getRealCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int dp(int value) {
        // The result is truncated: 5 dp at density 2.75 gives 13 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setItemFactory(DPBannerItemViewFactory factory) {
        mItemFactory = factory;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setDataList(List<? extends DPBannerItem> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        // Makes the pager recount and rebuild its pages for the new list.
        mAdapter.notifyDataSetChanged();
        mDots.removeAllViews();
        for (int i = 0; i < getRealCount(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(5), dp(5));
            lp.leftMargin = dp(3);
            mDots.addView(dot, lp);
        }
        mDots.setVisibility(getRealCount() > 1 ? VISIBLE : GONE);
        int count = mAdapter.getCount();
        // Lands on a page of item 0 half way through the loop: 3 items give count 600 and item 300
        // (300 % 3 = 0), leaving 300 pages to scroll back.
        mViewPager.setCurrentItem(getRealCount() > 1 ? count / 2 - (count / 2) % getRealCount() : 0, false);
        // Set directly because onPageSelected may not fire when the pager's item does not change.
        updateDots(0);
    }

    public int getRealCount() {
        return mDataList.size();
    }

    /**
     * Goes to the page at the real position.
     */
    public void setCurrentItem(int position) {
        int real = getRealCount();
        // Input that is out of range, or an empty list, is ignored.
        if (real == 0 || position < 0 || position >= real) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        // Stays in the current loop: with 3 items, asking for 1 from pager position 302 goes to
        // 300 + 1 = 301.
        mViewPager.setCurrentItem(current - current % real + position, false);
    }

    private void updateDots(int selected) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are half-transparent white.
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a second attach from running two turns at once.
        removeCallbacks(mAutoTurn);
        postDelayed(mAutoTurn, AUTO_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoTurn);
        super.onDetachedFromWindow();
    }

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            int real = getRealCount();
            return real > 1 ? real * LOOPS : real;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Only reached with at least one item, since getCount is 0 for an empty list.
            int real = position % getRealCount();
            // Without a factory each page is a blank view.
            View view = mItemFactory == null ? new View(container.getContext())
                    : mItemFactory.createView(container, real, mDataList.get(real));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every old page as gone, so none is reused after a data change.
            return POSITION_NONE;
        }
    };
}
