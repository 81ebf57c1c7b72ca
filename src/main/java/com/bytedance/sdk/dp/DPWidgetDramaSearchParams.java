/*
 * Carries drama search settings; each setter stores one field and returns this, so a host chains
 * them after obtain().
 */
package com.bytedance.sdk.dp;

/**
 * Params of the drama search widget; a host sets them through the fluent setters.
 */
public final class DPWidgetDramaSearchParams extends DPWidgetParam {

    public DPDramaDetailConfig mDetailConfig;
    /**
     * False until isFuzzy(true) is called.
     */
    public boolean mIsFuzzy;

    private DPWidgetDramaSearchParams() {
    }

    public static DPWidgetDramaSearchParams obtain() {
        return new DPWidgetDramaSearchParams();
    }

    /**
     * Null is stored as given; no default config is built here.
     */
    public DPWidgetDramaSearchParams detailConfig(DPDramaDetailConfig detailConfig) {
        mDetailConfig = detailConfig;
        return this;
    }

    public DPWidgetDramaSearchParams isFuzzy(boolean isFuzzy) {
        mIsFuzzy = isFuzzy;
        return this;
    }
}
