/*
 * Holds the inner push component's settings in public fields a host writes directly after
 * obtain(); with no setters, unset fields keep the defaults below.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the inner push component widget; a host sets them through the fluent setters.
 */
public final class DPWidgetInnerPushParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public DPArticleLevel mArticleLevel = DPArticleLevel.DEFAULT;
    public int mBackgroundColor;
    public float[] mBackgroundRadius;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public float[] mImageRadius;
    public IDPDrawListener mListener;
    public String mScene;
    public long mShowDuration;
    public boolean mShowWatch;
    /**
     * As ARGB ints the title color starts as an opaque dark grey and the watch color as opaque
     * white, with text sizes 14 and 12.
     */
    public int mTitleTextColor = 0xFF222222;
    public int mTitleTextSize = 14;
    public android.graphics.Typeface mTitleTypeface;
    public int mWatchTextColor = 0xFFFFFFFF;
    public int mWatchTextSize = 12;
    public android.graphics.Typeface mWatchTypeface;

    private DPWidgetInnerPushParams() {
    }

    public static DPWidgetInnerPushParams obtain() {
        return new DPWidgetInnerPushParams();
    }
}
