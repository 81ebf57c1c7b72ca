package com.ss.union.game.sdk.ad.ad_mediation.dto;

/**
 * A banner load request; the banner is placed at expectedImageSize.
 */
public class LGMediationAdNativeBannerAdDTO extends LGMediationAdBaseDTO {
}
