/*
 * Contract for the dialog's page holder: the caller gives a page count and a listener in init,
 * then the listener makes pages on demand and is told as the holder switches between them one at a
 * time.
 */
package com.bytedance.sdk.dp.core.business.view.dislike;

import android.view.View;

/**
 * Holder of the dialog's pages, one shown at a time; the pages are made by its listener.
 */
public interface IDPPageFlipper {

    interface OnPageChangeListener {
        /**
         * The page view of currentPage was made and added; percent is how far it is shown (100).
         */
        void onPageCreated(int lastPage, int currentPage, int percent);

        void afterToPage(int to);

        /**
         * Called before the shown page changes, ahead of afterToPage.
         */
        void beforeToPage(int to);

        View createPage(int to);
    }

    /**
     * @param pageCount number of pages
     * @param listener  makes the pages and hears the page changes
     * @param showFirst shows page 0 at once
     */
    void init(int pageCount, OnPageChangeListener listener, boolean showFirst);

    /**
     * Height of the page's view at the flipper's width (0 for a page not made).
     */
    int getPageHeight(int page);
}
