/*
 * Carries the drama home settings. obtain() gives a fresh instance, and each setter writes one
 * field and returns the same object so calls chain.
 */
package com.bytedance.sdk.dp;

/**
 * Params of the drama home widget; a host sets them through the fluent setters.
 */
public final class DPWidgetDramaHomeParams extends DPWidgetParam {

    /**
     * Null until detailConfig() is called; nothing here supplies a default.
     */
    public DPDramaDetailConfig mDetailConfig;
    public boolean mShowPageTitle;
    public int mTopOffset;

    private DPWidgetDramaHomeParams() {
    }

    public static DPWidgetDramaHomeParams obtain() {
        return new DPWidgetDramaHomeParams();
    }

    public DPWidgetDramaHomeParams detailConfig(DPDramaDetailConfig detailConfig) {
        mDetailConfig = detailConfig;
        return this;
    }

    public DPWidgetDramaHomeParams showPageTitle(boolean showPageTitle) {
        mShowPageTitle = showPageTitle;
        return this;
    }

    /**
     * The offset is stored as given, with no range check.
     */
    public DPWidgetDramaHomeParams setTopOffset(int topOffset) {
        mTopOffset = topOffset;
        return this;
    }
}
