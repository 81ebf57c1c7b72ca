/*
 * Adds an orientation, which AdSlotFactory passes to the full-video slot; it defaults to 1.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * A full-screen video load request; orientation 1 portrait, 2 landscape.
 */
public class LGMediationAdFullScreenVideoAdDTO extends LGMediationAdBaseDTO {
    public int videoOrientation = 1;
}
