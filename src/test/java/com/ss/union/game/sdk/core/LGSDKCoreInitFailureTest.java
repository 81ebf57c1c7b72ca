package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertFalse;

import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.LocalServer;

/**
 * The config request fails on bad params (here the device has no ANDROID_ID), so init reports
 * failure code 4 and never succeeds. A sandbox of its own, as in LGSDKCoreInitTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.core.base.init.flow")
public class LGSDKCoreInitFailureTest {

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void configRequestWithBadParamsFailsInit() throws Exception {
        CoreUrls.setHost(LocalServer.start(0).baseUrl());
        LGSDKCoreInitTest.waitFor(() -> LGSDKCoreInitTest.logged("game SDK init failed: 4"));
        assertFalse(LGSDKCore.isSdkInitSuccess());
    }
}
