/*
 * Adds defaultAdRitId to the base request; it has no default, so it stays null unless set.
 */
package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * A splash load request: the network slot to fall back on when the mediation config names none.
 */
public class LGMediationAdSplashAdDTO extends LGMediationAdBaseDTO {
    public String defaultAdRitId;
}
