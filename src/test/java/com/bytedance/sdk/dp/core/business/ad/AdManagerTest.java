/*
 * Exercises AdManager's loaders against a local server, with the SDK initialised from
 * dp_config.json before each test. Each test works under its own params code. The widget listener
 * records fill failures, shows and clicks with their ad_id, and the first test also records ad
 * arrivals from DPBus. All of these go into one list, so its order is the order of events. Loads
 * finish only when the main looper is idled, so availability is checked before and after idling.
 */
package com.bytedance.sdk.dp.core.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.model.ev.BEAdCome;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * JUnit builds a new test instance per test, so each test starts with an empty list, filled by
     * both listeners.
     */
    private final List<String> mReports = new ArrayList<>();
    private final IDPAdListener mListener = new IDPAdListener() {
        @Override
        public void onDPAdFillFail(Map<String, Object> map) {
            mReports.add("fillFail " + map.get("ad_id"));
        }

        @Override
        public void onDPAdShow(Map<String, Object> map) {
            mReports.add("show " + map.get("ad_id"));
        }

        @Override
        public void onDPAdClicked(Map<String, Object> map) {
            mReports.add("click " + map.get("ad_id"));
        }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        // Runs after the host property is set, so the SDK's first requests go to this test's
        // server.
        DPSdk.init(RuntimeEnvironment.getApplication(), "1", new DPSdkConfig.Builder().configName("dp_config.json").build());
        DPSdk.start(null);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void aFeedAdRowLoadsShowsAndReportsToTheWidgetListener() {
        // Slot 901 with two ads per load, under params code 1.
        AdKey key = AdKey.obtain("scene").codeId("901").paramsCode(1).loadCount(2);
        DPBus.getInstance().addListener(event -> {
            if (event instanceof BEAdCome) {
                mReports.add("come " + ((BEAdCome) event).getCodeId());
            }
        });
        AdManager.inst().buildAdLoader(2, key, mListener);
        // Before the main looper has run, the loader holds no ad.
        assertFalse(AdManager.inst().hasAd(key, 0));
        ShadowLooper.idleMainLooper();
        // Index 1 is the second ad of the batch of two, present after idling.
        assertTrue(AdManager.inst().hasAd(key, 1));
        // Asking for a third ad finds two and loads more.
        assertFalse(AdManager.inst().hasAd(key, 2));

        IDPAd ad = AdManager.inst().getAd(key);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout row = new FrameLayout(activity);
        activity.setContentView(row);
        View adView = ad.getAdView();
        row.addView(adView);
        AdUtils.centerAd(row);
        ShadowLooper.idleMainLooper();
        adView.performClick();
        // Two arrivals from the batch of two, then one show once the view is in the row and the
        // looper ran, then one click, all for code 901.
        assertEquals("[come 901, come 901, show 901, click 901]", mReports.toString());
        // Drops what params code 1 registered so later tests start without it.
        AdManager.inst().clear(1);
    }

    @Test
    public void aSlotWithoutAdsReportsFillFailAndClearDropsTheWidget() {
        // An empty code id under params code 2, so the fill failure below reports an empty ad_id.
        AdKey key = AdKey.obtain("scene").codeId("").paramsCode(2);
        AdManager.inst().buildAdLoader(2, key, mListener);
        assertFalse(AdManager.inst().hasAd(key, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("[fillFail ]", mReports.toString());

        AdManager.inst().clear(2);
        // clear removes the listener entry for code 2, and no ad remains for the key.
        assertNull(AdManager.inst().mAdListenerMap.get(2));
        assertNull(AdManager.inst().getAd(key));
    }

    @Test
    public void aMixedAdLoadsFromTheFeedsMarkupAndBadMarkupFails() {
        AdKey key = AdKey.obtain("scene").codeId("902").paramsCode(3);
        AdManager.inst().buildMixAdLoader(2, key, mListener);
        final List<Object> results = new ArrayList<>();
        LoaderAbs.Callback callback = new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                results.add(ads.get(0).getTitle());
            }

            @Override
            public void onAdLoadError(int code, String msg) {
                results.add(code);
            }
        };
        // The markup is given directly: valid JSON yields an ad titled from its title field, the
        // other reports error code 40029.
        AdManager.inst().getMixAd(key, LoaderModel.build().adm("{\"title\":\"Mixed\"}"), callback);
        AdManager.inst().getMixAd(key, LoaderModel.build().adm("not json"), callback);
        ShadowLooper.idleMainLooper();
        assertEquals("[Mixed, 40029]", results.toString());
        // The mixed load leaves a token for the key until clear(3) removes it.
        assertNotNull(AdManager.inst().getToken(key));
        AdManager.inst().clear(3);
        assertNull(AdManager.inst().getToken(key));
    }
}
