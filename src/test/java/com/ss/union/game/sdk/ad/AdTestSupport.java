/*
 * Gives the ad tests a started SDK and two ways to pump the main looper. idleUntil waits for a
 * condition and fails on timeout, while idle just runs the looper a fixed number of rounds.
 */
package com.ss.union.game.sdk.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.ads.StandInAds;
import stubs.server.LocalServer;

/**
 * Starts the game SDK against the local stand-in server, and runs the main looper (and lets the ad code's worker threads run) until a condition holds.
 */
public final class AdTestSupport {

    private AdTestSupport() {
    }

    /**
     * The game SDK's started state: the app's start inits the SDK once a sandbox (the ad tests share
     * one, by their Config), against the local server this points the host at.
     */
    public static LocalServer startGameSdk() throws Exception {
        LocalServer server = LocalServer.start(0);
        CoreUrls.setHost(server.baseUrl());
        // A fixed ANDROID_ID makes the device id the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "ad-test");
        // Clearing stocked ads first means each test starts with only the ads it stocks itself.
        StandInAds.clear();
        idleUntil(LGSDKCore::isSdkInitSuccess);
        return server;
    }

    /**
     * Polls up to 300 times, about 3 seconds in all. Each round idles the main looper before
     * checking, so results posted to the looper count in the same round, and sleeps 10 ms after a
     * miss. Throws AssertionError when the condition never holds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Runs the main looper ten times with 10 ms sleeps between, giving worker threads time to post
     * their results. It then idles once more so anything posted during the last sleep also runs.
     * Unlike idleUntil, it never fails.
     */
    public static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
