/*
 * Turns one AdKey into feed ad requests and wraps each returned ad for the feeds. Both load paths
 * wait until AdSdkInitManager has finished initialising. Each then builds a slot from the key's
 * code id, a count and the key's size. The result goes to a callback from wrap, which clears
 * mIsLoading and converts every FeedAd into an IDPAd before calling the caller back.
 */
package com.bytedance.sdk.dp.core.business.ad;

import com.bytedance.sdk.dp.core.business.ad.open.OpenBannerAd;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

import stubs.feedad.FeedAd;
import stubs.feedad.FeedAdLoader;
import stubs.feedad.FeedAdSdk;
import stubs.feedad.FeedAdSlot;

/**
 * Loads an AdKey's ads from the feed ad source once it has started. Type 8 (banner) gives
 * OpenBannerAd, every other type DPFeedAd.
 */
public class DPFeedLoader extends LoaderAbs {

    /**
     * The ad type that makes wrap build OpenBannerAd instead of DPFeedAd.
     */
    static final int TYPE_BANNER = 8;

    private final FeedAdLoader mLoader = new FeedAdLoader();

    public DPFeedLoader(int type, AdKey adKey) {
        super(type, adKey);
    }

    @Override
    public void load(final Callback callback) {
        // Set before the deferred request, so isLoading is already true while init is still
        // pending; only wrap's callbacks clear it again.
        mIsLoading = true;
        AdSdkInitManager.inst().runAfterInit(new Runnable() {
            @Override
            public void run() {
                // One request asks for as many ads as the key's load count.
                mLoader.load(slot(mAdKey.getLoadCount()), wrap(null, callback));
            }
        });
    }

    @Override
    public void loadMix(final LoaderModel model, final Callback callback) {
        AdSdkInitManager.inst().runAfterInit(new Runnable() {
            @Override
            public void run() {
                // The slot asks for exactly one ad, built from the markup. A null model sends null
                // markup and a null feed. Unlike load, this path does not set mIsLoading, but
                // wrap's callbacks still clear it.
                mLoader.loadFromAdm(slot(1), model == null ? null : model.getAdm(),
                        wrap(model == null ? null : model.getFeed(), callback));
            }
        });
    }

    @Override
    public String getToken() {
        return FeedAdSdk.getBiddingToken(mAdKey.getCodeId());
    }

    private FeedAdSlot slot(int count) {
        return new FeedAdSlot(mAdKey.getCodeId(), count, mAdKey.getWidth(), mAdKey.getHeight());
    }

    /**
     * The feed is handed to every wrapped ad, so a mixed ad keeps the feed item it came with; on
     * the load path it is null.
     */
    private FeedAdLoader.LoadCallback wrap(final Feed feed, final Callback callback) {
        return new FeedAdLoader.LoadCallback() {
            @Override
            public void onError(int code, String message) {
                mIsLoading = false;
                callback.onAdLoadError(code, message);
            }

            @Override
            public void onLoad(List<FeedAd> ads) {
                mIsLoading = false;
                List<IDPAd> result = new ArrayList<>();
                for (FeedAd ad : ads) {
                    // The type is checked per ad but is fixed per loader, so one batch is all
                    // banners or all feed ads.
                    result.add(mType == TYPE_BANNER ? new OpenBannerAd(ad, mAdKey, feed) : new DPFeedAd(ad, mAdKey, feed));
                }
                callback.onAdLoadSuccess(result);
            }
        };
    }
}
