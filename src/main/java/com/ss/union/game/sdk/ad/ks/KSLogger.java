/*
 * Joins a tag, a placement id and a message with single spaces and logs them under one fixed tag,
 * only when LogUtils.isDebug is set.
 */
package com.ss.union.game.sdk.ad.ks;

import android.util.Log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Debug-only logging of the ks network under one shared tag.
 */
public class KSLogger {
    public static void log(String tag, String posId, String message) {
        if (LogUtils.isDebug) {
            LogUtils.log("ClientBidingAD_KS", tag + " " + posId + " " + message);
        }
    }

    public static void logError(String tag, String posId, String message, Throwable throwable) {
        if (LogUtils.isDebug) {
            // The error form appends the throwable's full stack trace on a new line after the
            // message.
            LogUtils.log("ClientBidingAD_KS", tag + " " + posId + " " + message + " \n " + Log.getStackTraceString(throwable));
        }
    }
}
