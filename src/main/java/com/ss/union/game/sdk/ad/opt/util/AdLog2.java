/*
 * Prefixes each message with the given rit and a space, then logs it under the LGOptAd tag only
 * when debugging is on.
 */
package com.ss.union.game.sdk.ad.opt.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Debug-only logging of the opt ads, each line led by its rit (or tag).
 */
public class AdLog2 {
    public static void log(String ritId, String message) {
        if (LogUtils.isDebug) {
            LogUtils.log("LGOptAd", ritId + " " + message);
        }
    }
}
