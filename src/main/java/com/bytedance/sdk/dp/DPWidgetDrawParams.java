/*
 * Carries the draw feed's settings. Only the two ad code ids have chaining setters; every other
 * field is public and written directly.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the draw video feed widget; a host sets them through the fluent setters.
 */
public final class DPWidgetDrawParams extends DPWidgetParam {

    public String mAdCodeId;
    public String mNativeAdCodeId;
    public IDPAdListener mAdListener;
    /**
     * Int and boolean fields start at 0 or false, and strings and listeners at null, until a host
     * sets them.
     */
    public int mAdOffset;
    public int mBottomOffset;
    public android.view.View.OnClickListener mCloseListener;
    public String mCustomCategory;
    public boolean mDisableLuckView;
    public DPDramaDetailConfig mDramaDetailConfig;
    public int mDrawChannelType;
    public int mDrawContentType;
    public boolean mEnableRefresh;
    public long mHostGroupId;
    public boolean mIsHideChannelName;
    public boolean mIsHideFollow;
    public boolean mIsShowGuide;
    public IDPDrawListener mListener;
    public int mProgressBarStyle;
    public int mQuizMode;
    public int mReportTopPadding;
    /**
     * The role starts at NONE rather than null.
     */
    public DPRole mRole = DPRole.NONE;
    public String mScene;

    private DPWidgetDrawParams() {
    }

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    /**
     * Stores the id without checks and returns this, so it chains with nativeAdCodeId().
     */
    public DPWidgetDrawParams adCodeId(String adCodeId) {
        mAdCodeId = adCodeId;
        return this;
    }

    public DPWidgetDrawParams nativeAdCodeId(String nativeAdCodeId) {
        mNativeAdCodeId = nativeAdCodeId;
        return this;
    }
}
