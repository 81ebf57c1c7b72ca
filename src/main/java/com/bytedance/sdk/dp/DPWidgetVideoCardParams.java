/*
 * Carries the video card's settings. Chaining setters cover the title flag, the three ad code ids
 * and the dislike pair, and the remaining public fields are written directly.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the video card widget; a host sets them through the fluent setters.
 */
public final class DPWidgetVideoCardParams extends DPWidgetParam {

    /**
     * Told which dislike reason the user picked on a card.
     */
    public interface IDislikeListener {
        void onSelected(String extra);
    }

    /**
     * Set only together with mDislikeListener through dislikeListener(), so the two stay paired
     * unless a host writes the public fields apart.
     */
    public android.app.Activity mActivity;
    public IDPAdListener mAdListener;
    public int mCardHeight;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public IDislikeListener mDislikeListener;
    public boolean mIsHideTitle;
    public IDPVideoCardListener mListener;
    public String mScene;
    /**
     * The card ad id and the inner ad ids are separate slots, each written by its own setter and
     * null until then.
     */
    public String mVideoCardAdCodeId;
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;

    private DPWidgetVideoCardParams() {
    }

    public static DPWidgetVideoCardParams obtain() {
        return new DPWidgetVideoCardParams();
    }

    public DPWidgetVideoCardParams hideTitle(boolean isHideTitle) {
        mIsHideTitle = isHideTitle;
        return this;
    }

    public DPWidgetVideoCardParams adVideoCardCodeId(String videoCardAdCodeId) {
        mVideoCardAdCodeId = videoCardAdCodeId;
        return this;
    }

    public DPWidgetVideoCardParams adVideoCardInnerCodeId(String videoCardInnerAdCodeId) {
        mVideoCardInnerAdCodeId = videoCardInnerAdCodeId;
        return this;
    }

    public DPWidgetVideoCardParams nativeAdVideoCardInnerCodeId(String videoCardInnerNativeAdCodeId) {
        mVideoCardInnerNativeAdCodeId = videoCardInnerNativeAdCodeId;
        return this;
    }

    /**
     * Stores both arguments in one call and returns this; passing null for either simply stores
     * null.
     */
    public DPWidgetVideoCardParams dislikeListener(android.app.Activity activity, IDislikeListener listener) {
        mActivity = activity;
        mDislikeListener = listener;
        return this;
    }
}
