/*
 * Adds nothing to the base request; only its type marks a banner load.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A banner load.
 */
public class CBBannerAdRequestBean extends CBBaseAdRequestBean {

    public CBBannerAdRequestBean(String ritId) {
        super(ritId);
    }
}
