/*
 * Callbacks a pull header or footer implements: onPull reports progress toward the trigger
 * distance, then onRefreshing when work starts and onReset when it is back at rest.
 */
package com.bytedance.sdk.dp.core.business.view.refresh;

/**
 * The pull states of a DPRefreshLayout, told to its header and footer views (and to whatever they
 * hand them on to): the pulled distance while dragging, the start of refreshing or loading, and
 * the return to rest.
 */
public interface IRefresh {

    /**
     * @param distance pulled distance in pixels
     * @param trigger  distance at which releasing starts the refresh (or load)
     */
    void onPull(int distance, int trigger);

    void onRefreshing();

    void onReset();
}
