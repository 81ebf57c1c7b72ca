/*
 * Each constant copies the matching GMAdConstant.BiddingLossReason code when the enum loads, so
 * loss reports from client bidding carry the ints the mediation SDK defines.
 */
package com.ss.union.game.sdk.ad.client_bidding.constant;

import com.bytedance.msdk.api.v2.GMAdConstant;

/**
 * Why a network lost a bid, with the mediation SDK's codes.
 */
public enum CBBiddingLossReason {
    LOW_PRICE(GMAdConstant.BiddingLossReason.LOW_PRICE.getLossReason()),
    TIME_OUT(GMAdConstant.BiddingLossReason.TIME_OUT.getLossReason()),
    NO_AD(GMAdConstant.BiddingLossReason.NO_AD.getLossReason());

    private final int lossReason;

    CBBiddingLossReason(int lossReason) {
        this.lossReason = lossReason;
    }

    public int getLossReason() {
        return lossReason;
    }
}
