/*
 * The constructor takes only the rit, so the reward stays 0 and null unless the caller sets it.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A full-screen video load; a network that rewards full-screen videos grants this reward.
 */
public class CBFullScreenAdRequestBean extends CBBaseAdRequestBean {
    public int rewardAmount;
    public String rewardName;

    public CBFullScreenAdRequestBean(String ritId) {
        super(ritId);
    }
}
