/*
 * Builds a row of tab views inside a horizontal scroll view from a ViewPager's adapter and keeps
 * it in step with the pager. setViewPager registers two hooks. An adapter observer rebuilds the
 * row on every data change. A page listener records position and offset for onDraw, restyles the
 * selected tab, centres it, and forwards each event to the caller's listener. Tapping a tab
 * reports its position and moves the pager there.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Tab strip over a ViewPager: one NewsPagerTabView per page (titles from the adapter's tabs, or
 * its page titles), the selected one coloured and sized apart, and an indicator under it that
 * follows the pager's scroll. Up to threshold tabs share the width evenly; more are laid out at
 * their own width and scroll when scrolling is on.
 */
public class NewsPagerSlidingTab extends HorizontalScrollView {

    /**
     * A page's tab: id and title. Changing the title updates the strip.
     */
    public static class Tab {
        private final String mId;
        private CharSequence mText;
        /**
         * Set when the strip builds this tab's view, so setText reaches the view already shown;
         * before that, only the text is stored.
         */
        private NewsPagerTabView mView;

        public Tab(String id, CharSequence text) {
            mId = id;
            mText = text;
        }

        public String getId() {
            return mId;
        }

        public CharSequence getText() {
            return mText;
        }

        public void setText(CharSequence text) {
            mText = text;
            if (mView != null) {
                mView.getTextView().setText(text);
            }
        }
    }

    public interface TabClickListener {
        void onTabClick(int position);
    }

    /**
     * Holds one tab view per page, in page order, so a child's index is its page position.
     */
    private final LinearLayout mContainer;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private TabClickListener mTabClickListener;

    /**
     * Colours are ARGB ints; sizes and widths in this class are in pixels.
     */
    private int mTabTextColorNormal = 0xFF999999;
    private int mTabTextColorSelected = 0xFF222222;
    /**
     * Defaults to 16sp converted to pixels in the constructor.
     */
    private int mTextSize;
    private int mTextSizeSelected;
    private int mIndicatorColor = 0xFFF04142;
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    /**
     * 0 draws no divider line.
     */
    private int mBottomDividerColor;
    private boolean mRoundCornor;
    private boolean mEnableIndicatorAnim = true;
    private boolean mEnableIndicatorScale = true;
    private boolean mEnableScroll = true;
    /**
     * Above this count, each tab takes its own width and the row may overflow and scroll.
     */
    private int mThreShold = 4;

    /**
     * Page the indicator starts from. Together with mPositionOffset (0 to 1 toward the next page),
     * it places the indicator during a swipe.
     */
    private int mCurrentPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * Registered on the adapter by setViewPager, so the adapter's notifyDataSetChanged rebuilds
     * all tabs.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Records where the pager is mid-swipe; onDraw reads these to slide the indicator.
            mCurrentPosition = position;
            mPositionOffset = positionOffset;
            invalidate();
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Without animation, the indicator moves to the new tab as soon as it is selected
            // instead of following the swipe offset.
            if (!mEnableIndicatorAnim) {
                mCurrentPosition = position;
                mPositionOffset = 0;
            }
            updateTabStyles(position);
            scrollToTab(position);
            invalidate();
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public NewsPagerSlidingTab(Context context) {
        this(context, null);
    }

    public NewsPagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        // 16sp and 3dp are converted to pixels here, since the rest of the class works in pixels.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The container fills the strip; setTabContainerGravity later switches it to wrap its
        // content.
        addView(mContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have an adapter, or this throws. Calling it again first detaches the
     * hooks from the previous pager and adapter so they stop driving this strip.
     */
    public void setViewPager(ViewPager pager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mViewPager = pager;
        mAdapter = pager.getAdapter();
        if (mAdapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mAdapter.registerDataSetObserver(mDataSetObserver);
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setTabClickListener(TabClickListener listener) {
        mTabClickListener = listener;
    }

    /**
     * Returns null for a position outside the built tabs, e.g. -1 or any position before
     * setViewPager.
     */
    public View getTabView(int position) {
        if (position < 0 || position >= mContainer.getChildCount()) {
            return null;
        }
        return mContainer.getChildAt(position);
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Old tab views are dropped first, so with no adapter the strip ends up empty.
        mContainer.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // With the default threshold of 4, four pages get equal weights and five get wrap-content
        // widths.
        boolean even = count <= mThreShold;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            NewsPagerTabView view = new NewsPagerTabView(getContext());
            // Tabs come from the adapter's getTab when it is a NewsTabFragPagerAdapter; otherwise
            // the page title is used. A tab is linked to its new view so later setText calls
            // update it.
            Tab tab = mAdapter instanceof NewsTabFragPagerAdapter ? ((NewsTabFragPagerAdapter) mAdapter).getTab(i) : null;
            if (tab != null) {
                tab.mView = view;
                view.getTextView().setText(tab.getText());
            } else {
                view.getTextView().setText(mAdapter.getPageTitle(i));
            }
            view.setPadding(padding, 0, padding, 0);
            // Copied into a final local so each click listener keeps its own position.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabClickListener != null) {
                        mTabClickListener.onTabClick(position);
                    }
                    // The tab-click listener runs before the pager moves, and the move is animated
                    // only when indicator animation is on.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position, mEnableIndicatorAnim);
                    }
                }
            });
            LinearLayout.LayoutParams lp = even
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mContainer.addView(view, lp);
        }
        // Selection is reset to the pager's current page with no offset, since the rebuilt views
        // need restyling.
        mCurrentPosition = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        mPositionOffset = 0;
        updateTabStyles(mCurrentPosition);
        invalidate();
    }

    /**
     * The selected tab gets the selected size (or the normal size when that is 0), the selected
     * colour and the selected state; the others get normal size and colour. Sizes are applied in
     * pixels.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            NewsPagerTabView view = (NewsPagerTabView) mContainer.getChildAt(i);
            boolean isSelected = i == selected;
            int size = isSelected && mTextSizeSelected > 0 ? mTextSizeSelected : mTextSize;
            view.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            view.getTextView().setTextColor(isSelected ? mTabTextColorSelected : mTabTextColorNormal);
            view.setSelected(isSelected);
        }
    }

    private void scrollToTab(int position) {
        View tab = getTabView(position);
        if (tab != null && mEnableScroll) {
            // Centres the tab. For example, a 100px tab at left 400 in a 300px strip scrolls to
            // 400 − 100 = 300, and the scroll view clamps targets outside its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw before tabs exist, and the lookups below need at least one
        // child.
        if (mContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        if (mBottomDividerColor != 0) {
            mPaint.setColor(mBottomDividerColor);
            // Draws a 1px line along the bottom, as wide as the tab row.
            canvas.drawRect(0, height - 1, mContainer.getWidth(), height, mPaint);
        }
        // The index is capped at the last tab in case the stored position is past the current
        // count.
        View current = mContainer.getChildAt(Math.min(mCurrentPosition, mContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (mEnableIndicatorAnim && mPositionOffset > 0 && mCurrentPosition < mContainer.getChildCount() - 1) {
            View next = mContainer.getChildAt(mCurrentPosition + 1);
            // Mid-swipe, the edges move toward the next tab's edges: tabs at 0–100 and 100–260 at
            // offset 0.5 give 50–180.
            left += (next.getLeft() - left) * mPositionOffset;
            right += (next.getRight() - right) * mPositionOffset;
        }
        float center = (left + right) / 2;
        // Uses the fixed width when set, otherwise the interpolated tab span (130 in that
        // example).
        float width = mIndicatorWidth > 0 ? mIndicatorWidth : right - left;
        // The factor is 1 at offset 0 or 1 and rises linearly to 1.5 at 0.5; at 0.25 it is 1.25.
        if (mEnableIndicatorAnim && mEnableIndicatorScale && mPositionOffset > 0) {
            // Stretches to half again its width halfway between two tabs.
            width *= 1 + 0.5f * (1 - Math.abs(1 - 2 * mPositionOffset));
        }
        // Sits on the bottom edge, mIndicatorHeight tall, centred on the interpolated centre.
        mRect.set(center - width / 2, height - mIndicatorHeight, center + width / 2, height);
        mPaint.setColor(mIndicatorColor);
        if (mRoundCornor) {
            // A corner radius of half the height gives rounded ends.
            canvas.drawRoundRect(mRect, mIndicatorHeight / 2f, mIndicatorHeight / 2f, mPaint);
        } else {
            canvas.drawRect(mRect, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the strip neither intercepts nor consumes touches, so only taps on
        // the tabs act.
        return mEnableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableScroll && super.onTouchEvent(ev);
    }

    public void setTabTextColorNormal(int color) {
        mTabTextColorNormal = color;
        updateTabStyles(mCurrentPosition);
    }

    public void setTabTextColorSelected(int color) {
        mTabTextColorSelected = color;
        updateTabStyles(mCurrentPosition);
    }

    /**
     * Text size in pixels.
     */
    public int getTextSize() {
        return mTextSize;
    }

    public void setTextSize(int textSizePx) {
        mTextSize = textSizePx;
        updateTabStyles(mCurrentPosition);
    }

    /**
     * Text size of the selected tab in pixels; 0 uses the normal size.
     */
    public int getTextSizeSelected() {
        return mTextSizeSelected;
    }

    public void setTextSizeSelected(int textSizePx) {
        mTextSizeSelected = textSizePx;
        updateTabStyles(mCurrentPosition);
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    /**
     * Indicator width in pixels; 0 spans the whole tab.
     */
    public int getIndicatorWidth() {
        return mIndicatorWidth;
    }

    public void setIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    /**
     * Truncates, e.g. 24.7 becomes 24.
     */
    public void setIndicatorWidth(float width) {
        setIndicatorWidth((int) width);
    }

    public void setIndicatorHeight(int height) {
        mIndicatorHeight = height;
        invalidate();
    }

    public int getBottomDividerColor() {
        return mBottomDividerColor;
    }

    public void setBottomDividerColor(int color) {
        mBottomDividerColor = color;
        invalidate();
    }

    public void setRoundCornor(boolean roundCornor) {
        mRoundCornor = roundCornor;
        invalidate();
    }

    /**
     * On: the indicator slides along with the pager's scroll; off: it jumps to the selected tab.
     */
    public void setEnableIndicatorAnim(boolean enable) {
        // Read by onDraw, onPageSelected and tab clicks, so it applies from the next such event
        // without a redraw here.
        mEnableIndicatorAnim = enable;
    }

    /**
     * On: the indicator stretches while it slides between tabs.
     */
    public void setEnableIndicatorScale(boolean enable) {
        mEnableIndicatorScale = enable;
    }

    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    /**
     * Up to this many tabs share the width evenly.
     */
    public void setThreShold(int threShold) {
        // Rebuilds all tabs, since the choice between even and wrapped widths is made when they
        // are created.
        mThreShold = threShold;
        notifyDataSetChanged();
    }

    /**
     * Switches the container to wrap its content so the gravity can place the row within the
     * strip, and also applies that gravity to the tabs inside it.
     */
    public void setTabContainerGravity(int gravity) {
        mContainer.setGravity(gravity);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
        lp.gravity = gravity;
        lp.width = LayoutParams.WRAP_CONTENT;
        mContainer.setLayoutParams(lp);
    }
}
