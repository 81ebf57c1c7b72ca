package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.model.Feed;

/**
 * One feed handed to the host as native data, with the category it was loaded under. A plain item
 * opens nothing; each widget's subclass opens its own page from enterDetail.
 */
public class BaseNativeData implements IDPNativeData {

    protected final Feed mFeed;
    protected final String mCategory;

    public BaseNativeData(Feed feed, String category) {
        mFeed = feed;
        mCategory = category;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public void enterDetail() {
    }
}
