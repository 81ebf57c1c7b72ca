/*
 * Stand-in for the reward and pendant SDK (luckycat): told each time the current reward is queried.
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

public interface IRewardQueryListener {
    void onRewardQueried(CurrentRewardData data);
}
