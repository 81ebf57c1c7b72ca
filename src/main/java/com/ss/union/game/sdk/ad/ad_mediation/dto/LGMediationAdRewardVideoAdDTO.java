/*
 * Adds the reward name and amount, which go unchanged into the reward slot; the name defaults to
 * "" and the amount to 0.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * A reward video load request: the reward, and the orientation (1 portrait, 2 landscape).
 */
public class LGMediationAdRewardVideoAdDTO extends LGMediationAdBaseDTO {
    public String rewardName = "";
    public int rewardAmount;
    public int videoOrientation = 1;
}
