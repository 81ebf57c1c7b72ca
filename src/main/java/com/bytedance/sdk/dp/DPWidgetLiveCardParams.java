/*
 * Holds the live card's settings in public fields a host writes directly after obtain(); numbers
 * start at 0, flags at false and the rest at null.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the live card widget; a host sets them through the fluent setters.
 */
public final class DPWidgetLiveCardParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public IDPLiveCardListener mListener;
    public String mLiveCardCodeId;
    public int mPadding;
    public String mScene;
    public boolean mShowRefreshAnim;

    private DPWidgetLiveCardParams() {
    }

    public static DPWidgetLiveCardParams obtain() {
        return new DPWidgetLiveCardParams();
    }
}
