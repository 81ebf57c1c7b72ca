/*
 * Stand-in for the reward and pendant SDK (luckycat): a pendant that reloads its state.
 */
package com.bytedance.ug.sdk.luckycat.api.new_pendant;

public interface IRefreshable {
    void refresh();
}
