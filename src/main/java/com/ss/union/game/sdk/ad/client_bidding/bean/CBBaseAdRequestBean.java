/*
 * Subclasses add per-format fields; the constructor sets only ritId, so isLandscape stays false
 * unless a caller sets it.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * What every client-bidding load asks of a network: the network's rit and the orientation.
 */
public class CBBaseAdRequestBean {
    public String ritId;
    public boolean isLandscape;

    public CBBaseAdRequestBean(String ritId) {
        this.ritId = ritId;
    }
}
