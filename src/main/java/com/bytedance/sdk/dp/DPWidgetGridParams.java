/*
 * Carries the grid feed's settings. The three ad code ids have chaining setters that each store
 * one field, and the other public fields are written directly.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the grid video feed widget; a host sets them through the fluent setters.
 */
public final class DPWidgetGridParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public int mCardStyle;
    public boolean mDisableLuckView;
    /**
     * The draw ad ids are held apart from the grid ad id: adDrawCodeId and nativeAdDrawCodeId
     * write these two, and adGridCodeId writes mGridAdCodeId.
     */
    public String mDrawAdCodeId;
    public String mDrawNativeAdCodeId;
    public boolean mEnableRefresh;
    public String mGridAdCodeId;
    public IDPDrawListener mListener;
    public int mReportTopPadding;
    public String mScene;

    private DPWidgetGridParams() {
    }

    public static DPWidgetGridParams obtain() {
        return new DPWidgetGridParams();
    }

    public DPWidgetGridParams adDrawCodeId(String drawAdCodeId) {
        mDrawAdCodeId = drawAdCodeId;
        return this;
    }

    public DPWidgetGridParams nativeAdDrawCodeId(String drawNativeAdCodeId) {
        mDrawNativeAdCodeId = drawNativeAdCodeId;
        return this;
    }

    public DPWidgetGridParams adGridCodeId(String gridAdCodeId) {
        mGridAdCodeId = gridAdCodeId;
        return this;
    }
}
