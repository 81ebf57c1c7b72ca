/*
 * Adds a slide interval and a way to close the banner to the feed ad; everything else comes from
 * DPFeedAd. DPFeedLoader creates it for the banner type.
 */
package com.bytedance.sdk.dp.core.business.ad.open;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.DPFeedAd;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.model.Feed;

import stubs.feedad.FeedAd;

/**
 * A banner ad: its own view, shown in a banner slot, with a slide interval for a banner that
 * rotates several creatives.
 */
public class OpenBannerAd extends DPFeedAd {

    /**
     * 0 until setSlideIntervalTime is called.
     */
    private int mSlideIntervalTime;

    public OpenBannerAd(FeedAd ad, AdKey adKey, Feed feed) {
        super(ad, adKey, feed);
    }

    public void setSlideIntervalTime(int slideIntervalTime) {
        mSlideIntervalTime = slideIntervalTime;
    }

    /** Takes the banner off screen and closes it. */
    public void dismissByReflect() {
        // Delegates to close on the ad object that DPFeedAd holds.
        mAd.close();
    }

    /** A dislike callback that needs only onSelected. */
    public abstract static class DislikeCallbackAdapter implements IDPAd.DislikeInteractionCallback {

        @Override
        public void onShow() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onRefuse() {
        }
    }
}
