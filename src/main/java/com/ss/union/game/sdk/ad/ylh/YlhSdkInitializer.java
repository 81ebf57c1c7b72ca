/*
 * Starts the qq.e ad SDK once with the configured app id and personalization choice, then records
 * success in a static flag that other code reads through hasInitSuccess. The SDK calls run on the
 * thread pool, and the flag is set later through a post to the UI thread.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

public class YlhSdkInitializer {
    /**
     * Written only by the UI-thread post after init, and read from any thread, hence volatile.
     */
    private static volatile boolean initSuccess;

    public static void initSdk(final Context context, final CBAdnConfigBean adnConfig) {
        logInit("startInit");
        // Only skips work once success has been recorded. Calls made before the UI post runs will
        // start another init.
        if (initSuccess) {
            return;
        }
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // adnConfig must be non-null, or this pool task throws before anything is
                // recorded.
                GDTAdSdk.init(context, adnConfig.adn_app_id);
                // 0 enables personalized ads, 1 disables them
                GlobalSetting.setPersonalizedState(adnConfig.isOpenPersonalAds ? 0 : 1);
                handleInitCallback();
            }
        });
    }

    private static void handleInitCallback() {
        notifyInitSuccess();
    }

    private static void notifyInitSuccess() {
        // Because the flag is set in a later UI post, hasInitSuccess can still return false for a
        // short time after the SDK calls have returned.
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                logInitMessage("init success");
                setInitSuccess(true);
            }
        });
    }

    private static boolean setInitSuccess(boolean initResult) {
        initSuccess = initResult;
        return initResult;
    }

    private static void logInit(String message) {
        YlhLogger.logDebug("YLHInit", "", message);
    }

    private static void logInitMessage(String message) {
        logInit(message);
    }

    /**
     * Logs the current value on each call and then returns it.
     */
    public static boolean hasInitSuccess() {
        logInit("hasInitSuccess = " + initSuccess);
        return initSuccess;
    }
}
