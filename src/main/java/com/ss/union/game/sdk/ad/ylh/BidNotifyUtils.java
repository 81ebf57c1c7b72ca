/*
 * Builds the maps handed to the ylh bidding callbacks, keyed by the IBidding constants. A win
 * carries the expected cost and the highest losing price; a loss carries one reason code.
 */
package com.ss.union.game.sdk.ad.ylh;

import com.qq.e.comm.pi.IBidding;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBBiddingLossReason;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the bid result the ylh network is told: the price on a win, the reason on a loss.
 */
public class BidNotifyUtils {

    public static Map<String, Object> buildWinInfo(int winPrice, int highestLossPrice) {
        Map<String, Object> map = new HashMap<>();
        // Both prices are stored as given, as Integer values; no unit conversion happens here.
        map.put(IBidding.EXPECT_COST_PRICE, winPrice);
        map.put(IBidding.HIGHEST_LOSS_PRICE, highestLossPrice);
        return map;
    }

    /** Maps the client-bidding loss reason onto the network's: 1 low price, 2 no ad, 10001 other. */
    public static Map<String, Object> buildLossInfo(int cbLossReason) {
        int reason;
        if (cbLossReason == CBBiddingLossReason.LOW_PRICE.getLossReason()) {
            reason = 1;
        } else if (cbLossReason == CBBiddingLossReason.NO_AD.getLossReason()) {
            reason = 2;
        } else {
            // Every other client-bidding reason, known or not, collapses into 10001, so the
            // network cannot tell them apart.
            reason = 10001;
        }
        Map<String, Object> map = new HashMap<>();
        map.put(IBidding.LOSS_REASON, reason);
        return map;
    }
}
