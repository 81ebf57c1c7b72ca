/*
 * Carries the news feed's settings. Nine ad code ids have chaining setters that each store one
 * field and return this. Listeners, banner data, paging and layout values are public fields
 * written directly. Nothing validates the values, so an unset id stays null.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the news feed widget; a host sets them through the fluent setters.
 */
public final class DPWidgetNewsParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public java.util.List<IDPNativeData> mBannerDatas;
    public long mBannerFromGroupId;
    public String mChannelCategory;
    public boolean mDisableLuckView;
    public boolean mFromShare;
    public boolean mInterceptEvent;
    public boolean mIsOutside;
    public IDPNewsListener mListener;
    /**
     * Ad ids for the feed's draw, first, second, interstitial, list and related slots, each null
     * until its setter runs. adNewsDrawCodeId writes mNewsDrawAdCodeId, and adNewsDrawNativeCodeId
     * writes the native one.
     */
    public String mNewsDrawAdCodeId;
    public String mNewsDrawNativeAdCodeId;
    public String mNewsFirstAdCodeId;
    public String mNewsInterstitialAdCodeId;
    public String mNewsListAdCodeId;
    public String mNewsSecondAdCodeId;
    /**
     * Public and stored as written; no minimum is enforced here.
     */
    public int mOffscreenPageLimit;
    public int mPadding;
    public String mPushGroupId;
    public String mRelatedAdCodeId;
    public int mReportTopPadding;
    public boolean mRoundCornerStyle;
    public String mScene;
    public boolean mShowRefreshAnim;
    /**
     * The video ad ids are separate from the news ids above; adVideoFirstCodeId and
     * adVideoSecondCodeId set them.
     */
    public String mVideoFirstAdCodeId;
    public boolean mVideoJumpDraw;
    public String mVideoSecondAdCodeId;

    private DPWidgetNewsParams() {
    }

    public static DPWidgetNewsParams obtain() {
        return new DPWidgetNewsParams();
    }

    /**
     * Each ad setter below returns this so a host can chain them, and storing a second value for
     * the same slot replaces the first.
     */
    public DPWidgetNewsParams adNewsDrawCodeId(String newsDrawAdCodeId) {
        mNewsDrawAdCodeId = newsDrawAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adNewsDrawNativeCodeId(String newsDrawNativeAdCodeId) {
        mNewsDrawNativeAdCodeId = newsDrawNativeAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adNewsFirstCodeId(String newsFirstAdCodeId) {
        mNewsFirstAdCodeId = newsFirstAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adNewsInterstitialAdCodeId(String newsInterstitialAdCodeId) {
        mNewsInterstitialAdCodeId = newsInterstitialAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adNewsListCodeId(String newsListAdCodeId) {
        mNewsListAdCodeId = newsListAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adNewsSecondCodeId(String newsSecondAdCodeId) {
        mNewsSecondAdCodeId = newsSecondAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adRelatedCodeId(String relatedAdCodeId) {
        mRelatedAdCodeId = relatedAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adVideoFirstCodeId(String videoFirstAdCodeId) {
        mVideoFirstAdCodeId = videoFirstAdCodeId;
        return this;
    }

    public DPWidgetNewsParams adVideoSecondCodeId(String videoSecondAdCodeId) {
        mVideoSecondAdCodeId = videoSecondAdCodeId;
        return this;
    }
}
