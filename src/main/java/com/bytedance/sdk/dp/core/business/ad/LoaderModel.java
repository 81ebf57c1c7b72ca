/*
 * Holds the two inputs of a mixed ad load, filled through chained setters after build(). Either
 * may stay null, and loaders read them through the getters.
 */
package com.bytedance.sdk.dp.core.business.ad;

import com.bytedance.sdk.dp.model.Feed;

/**
 * What a mixed ad is loaded from: the ad markup the content server put in a feed, and that feed.
 */
public class LoaderModel {

    private String mAdm;
    private Feed mFeed;

    /**
     * Returns an empty model, so calls read build().adm(a).feed(f).
     */
    public static LoaderModel build() {
        return new LoaderModel();
    }

    public LoaderModel adm(String adm) {
        mAdm = adm;
        return this;
    }

    public LoaderModel feed(Feed feed) {
        mFeed = feed;
        return this;
    }

    public String getAdm() {
        return mAdm;
    }

    public Feed getFeed() {
        return mFeed;
    }
}
