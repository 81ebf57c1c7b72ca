/*
 * Logs nothing unless LogUtils.isDebug is set; the message is built only inside that check, so
 * with debug off a call costs one field read.
 */
package com.ss.union.game.sdk.ad.client_bidding.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Debug-only logging of client bidding under one shared tag.
 */
public class CBLogger {
    public static void log(String tag, String slotId, String message) {
        if (LogUtils.isDebug) {
            LogUtils.log("ClientBidingAD", tag + " " + slotId + " " + message);
        }
    }
}
