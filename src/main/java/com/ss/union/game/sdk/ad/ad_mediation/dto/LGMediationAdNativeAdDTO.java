/*
 * Adds adCount, which goes unchanged to the native slot's setAdCount.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * A native (express) load request: how many ads.
 */
public class LGMediationAdNativeAdDTO extends LGMediationAdBaseDTO {
    public int adCount = 1;
}
