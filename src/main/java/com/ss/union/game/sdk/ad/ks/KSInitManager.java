/*
 * Initialises the ks SDK once and records success in a shared flag. init runs the SDK setup on a
 * pool thread, then posts to the UI thread to set the flag. KSAdNetwork reads that flag through
 * hasInitSuccess before it creates ads.
 */
package com.ss.union.game.sdk.ad.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

public class KSInitManager {
    /**
     * Volatile because it is written on the UI thread and read from whichever thread asks for an
     * ad.
     */
    private static volatile boolean initSuccess;

    private static void logInfo(String message) {
        KSLogger.log("KSInit", "", message);
    }

    public static void logInit(String message) {
        logInfo(message);
    }

    public static void init(final Context context, final CBAdnConfigBean bean) {
        logInfo("startInit");
        // Only a completed init short-circuits; a call made while an earlier one is still running
        // starts another.
        if (initSuccess) {
            return;
        }
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SdkConfig sdkConfig = new SdkConfig.Builder()
                        .appId(bean.adn_app_id)
                        .appKey(bean.adn_app_key)
                        .build();
                KsAdSDK.init(context, sdkConfig);
                // The personalised recommendation setting comes from the same config bean.
                KsAdSDK.setPersonalRecommend(bean.isOpenPersonalAds);
                notifyInitFinished();
            }
        });
    }


    public static void notifyInitFinished() {
        postInitSuccess();
    }

    private static void postInitSuccess() {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                logInit("init success");
                setInitSuccess(true);
            }
        });
    }

    public static boolean setInitSuccess(boolean success) {
        initSuccess = success;
        return success;
    }

    public static boolean hasInitSuccess() {
        logInfo("hasInitSuccess = " + initSuccess);
        return initSuccess;
    }
}
