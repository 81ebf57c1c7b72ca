/*
 * Holds the native video data widget's settings in public fields written directly after obtain();
 * article level starts at DEFAULT.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the native video data widget; a host sets them through the fluent setters.
 */
public final class DPWidgetVideoParams extends DPWidgetParam {

    public IDPAdListener mAdListener;
    public DPArticleLevel mArticleLevel = DPArticleLevel.DEFAULT;
    public String mChannel;
    /**
     * Starts null, since no default is assigned here.
     */
    public DPComponentPosition mComponentPosition;
    public IDPDrawListener mListener;
    public String mScene;

    private DPWidgetVideoParams() {
    }

    public static DPWidgetVideoParams obtain() {
        return new DPWidgetVideoParams();
    }
}
