/*
 * Holds the bubble component's scene and position in public fields written directly after
 * obtain(); position starts at OTHER.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the bubble component widget; a host sets them through the fluent setters.
 */
public final class DPWidgetBubbleParams extends DPWidgetParam {

    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public String mScene;

    private DPWidgetBubbleParams() {
    }

    public static DPWidgetBubbleParams obtain() {
        return new DPWidgetBubbleParams();
    }
}
