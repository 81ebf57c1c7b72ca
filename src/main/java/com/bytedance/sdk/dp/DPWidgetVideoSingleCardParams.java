/*
 * Carries the single video card's settings. Only the two inner ad code ids have chaining setters;
 * the cover size, hide flags, listener and scene are public fields written directly.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the single video card widget; a host sets them through the fluent setters.
 */
public final class DPWidgetVideoSingleCardParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    /**
     * Cover width and height start at 0 until a host sets them.
     */
    public int mCoverHeight;
    public int mCoverWidth;
    public boolean mDisableLuckView;
    public boolean mIsHideBottomInfo;
    public boolean mIsHidePlay;
    public boolean mIsHideTitle;
    public IDPDrawListener mListener;
    public int mReportTopPadding;
    public String mScene;
    public String mVideoCardInnerAdCodeId;
    public String mVideoCardInnerNativeAdCodeId;

    private DPWidgetVideoSingleCardParams() {
    }

    public static DPWidgetVideoSingleCardParams obtain() {
        return new DPWidgetVideoSingleCardParams();
    }

    /**
     * Stores the inner ad id and returns this, so it chains with nativeAdVideoCardInnerCodeId().
     */
    public DPWidgetVideoSingleCardParams adVideoCardInnerCodeId(String videoCardInnerAdCodeId) {
        mVideoCardInnerAdCodeId = videoCardInnerAdCodeId;
        return this;
    }

    public DPWidgetVideoSingleCardParams nativeAdVideoCardInnerCodeId(String videoCardInnerNativeAdCodeId) {
        mVideoCardInnerNativeAdCodeId = videoCardInnerNativeAdCodeId;
        return this;
    }
}
