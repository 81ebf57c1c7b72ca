/*
 * Writes a message under the fixed LGDiyAd tag, and only when LogUtils.isDebug is set; otherwise
 * the call does nothing.
 */
package com.ss.union.game.sdk.ad.diy.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Debug-only logging of the own-rendered ads under one shared tag.
 */
public class AdLogger {
    public static void log(String message) {
        if (LogUtils.isDebug) {
            LogUtils.log("LGDiyAd", message);
        }
    }
}
