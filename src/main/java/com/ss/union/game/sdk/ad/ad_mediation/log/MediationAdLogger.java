/*
 * Writes messages under the tag "LGMediationAd" only while LogUtils.isDebug is true; otherwise
 * they are dropped.
 */
package com.ss.union.game.sdk.ad.ad_mediation.log;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Debug-only logging of the mediation ads under one shared tag.
 */
public class MediationAdLogger {
    public static void log(String message) {
        if (LogUtils.isDebug) {
            LogUtils.log("LGMediationAd", message);
        }
    }
}
