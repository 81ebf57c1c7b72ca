/*
 * Holds the Tab for one page, which may be null. NewsTabFragPagerAdapter reads it for titles and
 * for id lookups.
 */
package com.bytedance.sdk.dp.core.business.view.tab;

/**
 * One page of a NewsTabFragPagerAdapter: the tab it shows in the strip.
 */
public class NewsTabFragDelegate {

    private final NewsPagerSlidingTab.Tab mTab;

    public NewsTabFragDelegate(NewsPagerSlidingTab.Tab tab) {
        mTab = tab;
    }

    public NewsPagerSlidingTab.Tab getTab() {
        return mTab;
    }
}
