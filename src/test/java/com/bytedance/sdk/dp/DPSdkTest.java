/*
 * Checks the SDK entry point under Robolectric. Once the app has started, the token and the
 * server's settings must reach both the shared preferences and the in-memory singletons. The
 * widget factory must hand a params object to the provider registered for its class and return
 * that provider's widget. The server is set up once for the class, before any test, so the host
 * property is in place before the SDK's first request.
 */
package com.bytedance.sdk.dp;

import android.text.TextUtils;

import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.business.widgetprovider.DPWidgetFactory;
import com.bytedance.sdk.dp.net.token.TokenHelper;
import com.bytedance.sdk.dp.setting.SettingsCache;
import com.bytedance.sdk.dp.utils.SP;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bytedance.sdk.dp.DPTestSupport.awaitIdling;
import static com.bytedance.sdk.dp.DPTestSupport.startServerAndPointHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's start brings the content SDK up against the stand-in server; its factory dispatches
 * params to their provider.
 */
@RunWith(RobolectricTestRunner.class)
public class DPSdkTest {

    /**
     * The settings update_time the local server's reply is expected to carry; the wait below polls
     * until the preferences hold exactly this value.
     */
    private static final long SERVER_UPDATE_TIME = 1700000000L;

    @BeforeClass
    public static void startServer() throws Exception {
        // Reuses a server already running in this JVM rather than starting another, and sets the
        // host property either way.
        startServerAndPointHost();
    }

    @Test
    public void appStartRegistersTokenAndCachesSettings() throws Exception {
        // Up to 500 rounds of 20 ms sleep (at least ten seconds) with the main looper run each
        // round. Token and settings arrive as separate replies, so both must be stored before
        // anything else is asserted.
        assertTrue(awaitIdling(() -> !TextUtils.isEmpty(SP.token().getString("tk", null))
                && SP.setting().getLong("update_time", 0) == SERVER_UPDATE_TIME, 500));
        // The token must also come back through the helper's getter, not only sit in the
        // preferences.
        assertFalse(TextUtils.isEmpty(TokenHelper.getInstance().getToken()));
        assertEquals(SERVER_UPDATE_TIME, SettingsCache.getInstance().getUpdateTime());
        // The dynamic config is filled from the same settings reply, so its draw slot id shows the
        // settings were applied, not just saved.
        assertEquals("local_draw_slot", DynamicManager.getInstance().getDynamicModel().mSmallDrawCodeId);
    }

    /** Params types of this test only, so the SDK's own providers stay as they are. */
    static final class TestParams extends DPWidgetParam {
    }

    /**
     * Has no provider registered, so create must return null for it rather than reuse the provider
     * of TestParams.
     */
    static final class OtherParams extends DPWidgetParam {
    }

    @Test
    public void factoryHandsParamsToTheirProvider() {
        // A bare widget whose fragments are null; the test checks only its identity.
        final IDPWidget widget = new IDPWidget() {
            @Override
            public android.support.v4.app.Fragment getFragment() {
                return null;
            }

            @Override
            public android.app.Fragment getFragment2() {
                return null;
            }
        };
        // A one-slot array lets the lambda record the params it got, since captured locals must be
        // effectively final.
        final TestParams[] given = new TestParams[1];
        ((DPWidgetFactory) DPSdk.factory()).register(TestParams.class, p -> {
            given[0] = p;
            return widget;
        });
        TestParams params = new TestParams();

        // create must return the provider's own widget, and the provider must have received the
        // very params object passed in.
        assertSame(widget, DPSdk.factory().create(params));
        assertSame(params, given[0]);
        assertNull(DPSdk.factory().create(new OtherParams()));
    }
}
