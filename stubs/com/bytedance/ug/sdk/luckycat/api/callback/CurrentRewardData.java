/*
 * Stand-in for the reward and pendant SDK (luckycat): the user's current reward amounts (rmb in cents).
 */
package com.bytedance.ug.sdk.luckycat.api.callback;

public class CurrentRewardData {
    public int rmb;
    public int score;

    public CurrentRewardData(int rmb, int score) {
        this.rmb = rmb;
        this.score = score;
    }
}
