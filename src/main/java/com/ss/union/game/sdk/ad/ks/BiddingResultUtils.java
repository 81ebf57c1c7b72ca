/*
 * Converts bidding outcomes from the client-bidding layer into the values that ks SDK ad objects
 * accept: a truncated win price, a loss-price holder and a mapped loss code. The ad wrappers call
 * these from receiveBidResultInUIThread.
 */
package com.ss.union.game.sdk.ad.ks;

import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBBiddingLossReason;

public class BiddingResultUtils {
    public static int getWinEcpm(String posId, double ecpm) {
        int winEcpm = 0;
        try {
            // The cast truncates first and then 1 is subtracted, so 150.6 becomes 150 and then
            // 149.
            winEcpm = (int) ecpm - 1;
            logInfo(posId, winEcpm + "");
        } catch (Exception e) {
            winEcpm = -1;
            logError("getWinECpm exception", posId, e);
        }
        return winEcpm;
    }

    /**
     * 构造 竞胜结果
     * @param lowPrice 上一名的价格
     */
    public static AdExposureFailedReason buildLoseReason(String posId, double lowPrice) {
        AdExposureFailedReason failedReason = new AdExposureFailedReason();
        int winEcpm = 0;
        try {
            // Only the whole part of the competing price is kept, so 88.9 gives 88.
            winEcpm = (int) lowPrice;
            failedReason.winEcpm = winEcpm;
        } catch (Exception e) {
            logError("getLoseReason exception", posId, e);
        }
        return failedReason;

    }

    /**
     * 竞败联盟对应 原因
     */
    public static int mapLossReason(int cbReasonCode) {
        // Each known loss reason maps to its ks code, and any unrecognised code falls back to 0,
        // the same as a timeout.
        int ksReasonCode;
        if (CBBiddingLossReason.LOW_PRICE.getLossReason() == cbReasonCode) { // 比第一名还要低
            ksReasonCode = 2;
        } else if (CBBiddingLossReason.TIME_OUT.getLossReason() == cbReasonCode) { // 超时
            ksReasonCode = 0;
        } else if (CBBiddingLossReason.NO_AD.getLossReason() == cbReasonCode) { // 没有广告
            ksReasonCode = 3;
        } else {
            ksReasonCode = 0;
        }
        return ksReasonCode;
    }

    private static void logInfo(String posId, String msg) {
        KSLogger.log("KSBiddingResultUtils", msg, posId);
    }

    /**
     * Reorders the arguments so that the tag comes first and posId comes before the message.
     */
    private static void logError(String msg, String posId, Throwable throwable) {
        KSLogger.logError("KSBiddingResultUtils", posId, msg, throwable);
    }

}
