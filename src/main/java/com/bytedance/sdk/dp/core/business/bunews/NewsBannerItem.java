/*
 * Adapts one BaseNativeData to a banner page by exposing its feed.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.view.DPBanner;
import com.bytedance.sdk.dp.model.Feed;

/**
 * One page of the recommend channel's banner: a feed the host passed in as native data.
 */
public class NewsBannerItem implements DPBanner.DPBannerItem {

    private final BaseNativeData mNativeData;

    public NewsBannerItem(BaseNativeData nativeData) {
        mNativeData = nativeData;
    }

    /**
     * Returns the wrapped feed, or null when the item was built with no native data.
     */
    public Feed getSource() {
        return mNativeData != null ? mNativeData.getFeed() : null;
    }
}
