/*
 * Every field is set by the constructor and stored unchecked; rewardAmount is an int here while a
 * granted RewardBean amount is a float.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A reward video load: the reward the slot grants and whether the video plays muted.
 */
public class CBRewardAdRequestBean extends CBBaseAdRequestBean {
    public int rewardAmount;
    public String rewardName;
    public boolean isMuted;

    public CBRewardAdRequestBean(String ritId, int rewardAmount, String rewardName, boolean isMuted) {
        super(ritId);
        this.rewardAmount = rewardAmount;
        this.rewardName = rewardName;
        this.isMuted = isMuted;
    }
}
