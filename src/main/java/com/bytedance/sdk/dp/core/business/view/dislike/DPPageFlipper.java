/*
 * Keeps a lazily filled set of page views inside one frame and shows at most one of them. init
 * stores the page count and listener and may show page 0. Both init and toPage go through
 * obtainPage, which asks the listener for a view only the first time an index is needed, caches
 * it, adds it hidden and reports it. toPage hides the shown page, shows the new one and wraps the
 * swap in beforeToPage and afterToPage. getPageHeight measures a cached page at the flipper's
 * width so callers can size the dialog.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The dislike dialog's page holder: makes each page through its listener the first time it is
 * needed and shows one page at a time.
 */
public class DPPageFlipper extends FrameLayout implements IDPPageFlipper {

    /**
     * Pages by index, filled only by obtainPage; once made, a page stays cached and stays a child.
     */
    private final SparseArray<View> mPages = new SparseArray<>();
    private OnPageChangeListener mListener;
    private int mPageCount;
    /**
     * -1 until a page is shown, so a first toPage(0) is not skipped as already current.
     */
    private int mCurrentPage = -1;

    public DPPageFlipper(Context context) {
        super(context);
    }

    public DPPageFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(int pageCount, OnPageChangeListener listener, boolean showFirst) {
        mPageCount = pageCount;
        mListener = listener;
        if (showFirst && pageCount > 0) {
            View page = obtainPage(0);
            if (page != null) {
                page.setVisibility(VISIBLE);
                mCurrentPage = 0;
            }
        }
    }

    private View obtainPage(int index) {
        View page = mPages.get(index);
        // A cached page is returned as is; with no listener nothing can be made and null comes
        // back.
        if (page == null && mListener != null) {
            page = mListener.createPage(index);
            if (page != null) {
                mPages.put(index, page);
                // Added hidden so a new page never shows until a caller makes it visible.
                page.setVisibility(GONE);
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // lastPage is the page shown at creation time, which is -1 when init creates page
                // 0.
                mListener.onPageCreated(mCurrentPage, index, 100);
            }
        }
        return page;
    }

    /**
     * Brings page to in, in place of the one shown.
     */
    public void toPage(int to) {
        // Out-of-range indices and the page already shown are ignored, as is any call before init,
        // where the page count is 0.
        if (to < 0 || to >= mPageCount || to == mCurrentPage) {
            return;
        }
        View page = obtainPage(to);
        // A listener that returns null for the page leaves the current page in place.
        if (page == null) {
            return;
        }
        mListener.beforeToPage(to);
        // On the first switch mCurrentPage may be -1, for which the cache holds nothing, so
        // nothing is hidden.
        View current = mPages.get(mCurrentPage);
        if (current != null) {
            current.setVisibility(GONE);
        }
        page.setVisibility(VISIBLE);
        mCurrentPage = to;
        mListener.afterToPage(to);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public int getPageHeight(int page) {
        View view = mPages.get(page);
        if (view == null) {
            return 0;
        }
        // Before the flipper is laid out its width is 0, so the screen width is used instead; the
        // height then comes from an exact width and an unbounded height.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
