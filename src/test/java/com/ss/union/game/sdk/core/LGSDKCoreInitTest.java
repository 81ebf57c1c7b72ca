/*
 * Checks that the app's start runs the game SDK init and that a successful config answer from a
 * local server fills the ad configuration. The test points the config host at the server and sets
 * an ANDROID_ID, which the failure test shows the config request needs. It then idles the main
 * looper until init reports success. waitFor and logged are package-level helpers that
 * LGSDKCoreInitFailureTest also uses.
 */
package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.ss.union.game.sdk.common.service_config.SdkServiceConfig;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import stubs.server.LocalServer;

/**
 * The app's start (NounApplication) runs the game SDK's init flow; it waits at the app log step
 * until the main looper runs, so the test points the config host at its server first. The SDK
 * inits once a process, so this class has a sandbox of its own (its Config).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.core.base.init.provider")
public class LGSDKCoreInitTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Up to 10 seconds of idling the main looper and sleeping 10 ms between checks; this is what
     * lets the waiting init flow continue.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Matches by prefix any line logged under the tag "NounApplication".
     */
    static boolean logged(String prefix) {
        return ShadowLog.getLogsForTag("NounApplication").stream().anyMatch(l -> l.msg.startsWith(prefix));
    }

    @Test
    public void appStartInitReportsSuccessAndFillsTheConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreUrls.setHost(LocalServer.start(0).baseUrl());
        // Set before the looper runs, so the config request can carry the device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Init has already been called by the app's start but has not finished, since the main
        // looper has not been idled yet.
        assertTrue(LGSDKCore.hasCallSdkInit());
        assertFalse(LGSDKCore.isSdkInitSuccess());

        waitFor(LGSDKCore::isSdkInitSuccess);
        assertTrue(logged("game SDK ready"));
        // These values are filled from the config answer, so each assertion shows one part of the
        // config was read.
        assertEquals("banner_1", LGOptAdConfigManager.getInstance().getAvailableNormalRitBanner());
        assertEquals(50, LGOptAdConfigManager.getInstance().getRitBannerHeight("banner_1"));
        assertTrue(LGOptAdConfigManager.getInstance().checkCPInterstitialRitIdIsInConfig("interstitial_fallback"));
        assertEquals("5000001", ConfigManager.AdConfig.appId());
        assertFalse(SdkServiceConfig.getDefault().adComponentConfig.groMoreDisabled);
    }
}
