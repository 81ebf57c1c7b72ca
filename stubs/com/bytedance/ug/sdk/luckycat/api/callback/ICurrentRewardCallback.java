/*
 * Stand-in for the reward and pendant SDK (luckycat): answers a query of the current reward.
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

public interface ICurrentRewardCallback {
    void onSuccess(CurrentRewardData data);

    void onFailed(int code, String msg);
}
