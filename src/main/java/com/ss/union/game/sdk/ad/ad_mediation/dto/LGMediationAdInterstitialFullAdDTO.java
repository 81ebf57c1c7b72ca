/*
 * Adds an orientation, which AdSlotFactory passes on together with the image size and user id.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * An interstitial-full load request; orientation 1 portrait, 2 landscape.
 */
public class LGMediationAdInterstitialFullAdDTO extends LGMediationAdBaseDTO {
    public int videoOrientation = 1;
}
