/*
 * Carries only the base fields; its type marks the load as an interstitial.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * An interstitial load.
 */
public class CBInterstitialAdRequestBean extends CBBaseAdRequestBean {

    public CBInterstitialAdRequestBean(String ritId) {
        super(ritId);
    }
}
