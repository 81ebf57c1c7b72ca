/*
 * Covers two init failure paths of the game SDK. The first test points the config host at a bare
 * local server and waits for the "game SDK init failed: 4" log line from the app's start, then
 * checks that init never counts as successful. The second shows the no-network window, recreates
 * its activity, and checks that the retry button on the window found in the new activity still
 * calls the retry callback once. It reuses waitFor and logged from LGSDKCoreInitTest.
 */
package com.ss.union.game.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.DialogFragment;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.init.fragment.NoNetworkFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.LocalServer;

/**
 * The config request fails on bad params (here the device has no ANDROID_ID), so init reports
 * failure code 4 and never succeeds; the no-network window's retry still retries after its
 * activity is recreated. A sandbox of its own, as in LGSDKCoreInitTest.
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
        // The host must be set before the looper runs, since init sends its config request when
        // the main looper is idled inside waitFor.
        CoreUrls.setHost(LocalServer.start(0).baseUrl());
        LGSDKCoreInitTest.waitFor(() -> LGSDKCoreInitTest.logged("game SDK init failed: 4"));
        assertFalse(LGSDKCore.isSdkInitSuccess());
    }

    @Test
    public void noNetworkRetryWorksAfterTheActivityIsRecreated() {
        ActivityUtils.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AtomicInteger retries = new AtomicInteger();
        // The retry callback counts clicks, so the test can check that exactly one retry went
        // through.
        NoNetworkFragment.show(retries::incrementAndGet);
        ShadowLooper.idleMainLooper();

        // recreate destroys the activity and builds a new one, so the dialog is looked up on the
        // new activity's fragment manager under "lg_no_network".
        controller.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("lg_no_network");
        dialog.getView().findViewById(ResourceUtils.getIdByName("lg_no_network_retry")).performClick();
        assertEquals(1, retries.get());
    }
}
