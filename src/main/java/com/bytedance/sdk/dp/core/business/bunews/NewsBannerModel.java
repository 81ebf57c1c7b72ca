/*
 * Plain holder shared between the banner and whoever builds it.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.util.SparseArray;

import com.bytedance.sdk.dp.core.business.view.DPBanner;

import java.util.List;

/**
 * The banner row of the feed: its pages, the page shown last and which pages were reported as
 * shown.
 */
public class NewsBannerModel {

    public final List<DPBanner.DPBannerItem> itemList;
    /**
     * Starts at 0, the first page.
     */
    public int index = 0;
    /**
     * Keyed by page position; an entry marks that page as already reported shown.
     */
    public final SparseArray<Boolean> hasReportedMap = new SparseArray<>();

    public NewsBannerModel(List<DPBanner.DPBannerItem> itemList) {
        this.itemList = itemList;
    }
}
