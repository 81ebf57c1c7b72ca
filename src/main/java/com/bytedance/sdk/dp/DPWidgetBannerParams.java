/*
 * Carries the banner component's settings as public fields, which a host writes directly after
 * obtain() since no setters exist; unset fields keep the defaults below.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the banner component widget; a host sets them through the fluent setters.
 */
public final class DPWidgetBannerParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public int mHeight;
    public IDPDrawListener mListener;
    public float[] mRadius;
    public String mScene;
    public boolean mShowUp;
    public int mTitleGravity;
    public int mTitleLeftMargin;
    public int mTitleRightMargin;
    /**
     * Text colors are ARGB color ints that start as opaque white; text sizes start at 14 for the
     * title and 12 for the up text.
     */
    public int mTitleTextColor = 0xFFFFFFFF;
    public int mTitleTextSize = 14;
    public android.graphics.Typeface mTitleTypeface;
    public int mUpTextColor = 0xFFFFFFFF;
    public int mUpTextSize = 12;
    public android.graphics.Typeface mUpTypeface;
    public int mWidth;

    private DPWidgetBannerParams() {
    }

    public static DPWidgetBannerParams obtain() {
        return new DPWidgetBannerParams();
    }
}
