/*
 * Starts a local server that answers the anti-fraud call with block set to true. It points the
 * SDK's host at that server, runs init and polls until the manager reports the device as blocked.
 * The reply arrives asynchronously, so the loop keeps running the main looper while it waits.
 */
package com.bytedance.sdk.dp.core.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AntiFraudManagerTest {

    /**
     * Stops the server and clears the host property, so later tests don't send requests to a
     * stopped server.
     */
    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(DebugInfo.KEY_HOST);
    }

    @Test
    public void keepsTheServersBlockFlag() throws Exception {
        // Port 0 lets the server pick a free port. baseUrl() reports the one it chose.
        LocalServer server = LocalServer.start(0);
        // The host property has to be set before init, which sends the request.
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        InnerManager.setContext(RuntimeEnvironment.getApplication());
        // this device is one the server blocks
        server.route("/dp/api/anti_fraud/v1",
                r -> LocalServer.Response.json("{\"ret\":0,\"msg\":\"ok\",\"data\":{\"block\":true}}"));

        // init sends the request without waiting. isBlock turns true once the reply is handled.
        AntiFraudManager.getInstance().init();
        // Polls for up to 5 s. Each pass runs the main looper so any posted result is handled,
        // then sleeps 20 ms.
        long end = System.currentTimeMillis() + 5000;
        while (!AntiFraudManager.getInstance().isBlock() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AntiFraudManager.getInstance().isBlock());
    }
}
