/*
 * Holds the text chain component's settings in public fields a host writes directly after
 * obtain(); level starts at DEFAULT and position at OTHER.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the text chain component widget; a host sets them through the fluent setters.
 */
public final class DPWidgetTextChainParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public DPArticleLevel mArticleLevel = DPArticleLevel.DEFAULT;
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public IDPDrawListener mListener;
    public String mScene;

    private DPWidgetTextChainParams() {
    }

    public static DPWidgetTextChainParams obtain() {
        return new DPWidgetTextChainParams();
    }
}
