/*
 * Stand-in for the reward and pendant SDK (luckycat): the outcome of a reward task (a rewarded video).
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

import com.bytedance.ug.sdk.luckycat.api.view.IExposeView;

import org.json.JSONObject;

public abstract class IGoRewardCallback {

    public void onSuccess(JSONObject extra, IExposeView exposeView) {
    }

    public void onFail(int code, String msg) {
    }
}
