/*
 * Writes debug-only log lines under one shared tag, joining the caller's tag, ad id and message
 * with spaces, and in one variant appending the throwable's stack trace.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.util.Log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public class YlhLogger {
    public static void logDebug(String tag, String thisAd, String message) {
        // Nothing is built or written unless LogUtils.isDebug is set.
        if (LogUtils.isDebug) {
            LogUtils.log("ClientBidingAD_YLH", tag + " " + thisAd + " " + message);
        }
    }

    public static void logDebugWithTrace(String tag, String thisAd, String message, Throwable throwable) {
        if (LogUtils.isDebug) {
            LogUtils.log("ClientBidingAD_YLH", tag + " " + thisAd + " " + message + " \n " + Log.getStackTraceString(throwable));
        }
    }
}
