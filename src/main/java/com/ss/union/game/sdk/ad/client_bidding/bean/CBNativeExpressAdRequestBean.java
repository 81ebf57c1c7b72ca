/*
 * Every value goes in through the constructor and is stored unchecked, so a zero or negative
 * adCount reaches the network unchanged.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

/**
 * A native express load: the expected size in px (0 when not given) and how many ads.
 */
public class CBNativeExpressAdRequestBean extends CBBaseAdRequestBean {
    public int expectWidth;
    public int expectHeight;
    public int adCount;

    public CBNativeExpressAdRequestBean(String ritId, int expectWidth, int expectHeight, int adCount) {
        super(ritId);
        this.expectWidth = expectWidth;
        this.expectHeight = expectHeight;
        this.adCount = adCount;
    }
}
