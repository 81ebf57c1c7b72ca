/*
 * Holds the universal component's settings in public fields written directly after obtain();
 * article level starts at DEFAULT, position at OTHER and the luck view flag at false.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the universal component widget; a host sets them through the fluent setters.
 */
public final class DPWidgetUniversalParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public DPArticleLevel mArticleLevel = DPArticleLevel.DEFAULT;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public boolean mDisableLuckView;
    public IDPDrawListener mListener;
    public String mScene;

    private DPWidgetUniversalParams() {
    }

    public static DPWidgetUniversalParams obtain() {
        return new DPWidgetUniversalParams();
    }
}
