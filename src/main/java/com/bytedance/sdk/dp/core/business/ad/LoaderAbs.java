/*
 * Base of the ad loaders. It holds the ad type and AdKey a subclass requests with, plus the
 * mIsLoading flag subclasses keep, which callers read through isLoading.
 */
package com.bytedance.sdk.dp.core.business.ad;

import java.util.List;

/**
 * Loads the ads of one AdKey from an ad source: a batch for the slot (load) or one ad from a
 * feed's markup (loadMix). Results come on the main thread.
 */
public abstract class LoaderAbs {

    public interface Callback {
        void onAdLoadSuccess(List<IDPAd> ads);

        void onAdLoadError(int code, String msg);
    }

    /**
     * Subclasses choose the ad wrapper by it; for example, DPFeedLoader builds banners for type 8.
     */
    protected final int mType;
    protected final AdKey mAdKey;
    /**
     * Written only by subclasses; this class only reads it.
     */
    protected boolean mIsLoading;

    protected LoaderAbs(int type, AdKey adKey) {
        mType = type;
        mAdKey = adKey;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public abstract void load(Callback callback);

    public abstract void loadMix(LoaderModel model, Callback callback);

    /** The token the content server gets to mix this slot's ads into a feed, or null. */
    public abstract String getToken();
}
