/*
 * Checks the timer that raises the news interstitial. Before each test, setUp starts a local stub
 * server and points the SDK host at it. It then initialises and starts the SDK and waits for the
 * first BESettingUpdate, so that the SDK's own settings fetch cannot overwrite the settings a test
 * pushes afterwards. Each test writes an ad_news_insert_awake value into SettingData, builds an ad
 * loader for a key and passes that key to InsertTimerManager.checkTask. It then idles the main
 * looper while mListener collects every BENewsInsertShow sent on DPBus. tearDown removes the last
 * task and the listener and stops the server, so no timer or event carries into the next test.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.ev.BENewsInsertShow;
import com.bytedance.sdk.dp.model.ev.BESettingUpdate;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.bytedance.sdk.dp.utils.debug.DebugInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class InsertTimerTest {

    /**
     * Filled by mListener and read only between main-looper idles; waitShows uses its size as its
     * stop condition.
     */
    private final List<BENewsInsertShow> mShows = new ArrayList<>();
    private final IBusListener mListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            if (event instanceof BENewsInsertShow) {
                mShows.add((BENewsInsertShow) event);
            }
        }
    };
    /**
     * Set by startTimer and removed in tearDown; it holds only the latest key, so a test that
     * starts a second timer removes the first by hand.
     */
    private AdKey mKey;

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start(0);
        System.setProperty(DebugInfo.KEY_HOST, server.baseUrl());
        DPSdk.init(RuntimeEnvironment.getApplication(), "1", new DPSdkConfig.Builder().configName("dp_config.json").build());
        // An array, so the lambda can set the flag; the |= keeps it true once any BESettingUpdate
        // has arrived.
        final boolean[] fetched = {false};
        IBusListener settings = event -> fetched[0] |= event instanceof BESettingUpdate;
        DPBus.getInstance().addListener(settings);
        DPSdk.start(null);
        // After 5 s of real time setUp goes on without the flag, rather than waiting forever for a
        // server that never answers.
        long end = System.currentTimeMillis() + 5000;
        // The started SDK fetches the settings; the tests set theirs after that.
        while (!fetched[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        DPBus.getInstance().removeListener(settings);
        // Added only after start-up, so a show raised while the SDK starts is never counted.
        DPBus.getInstance().addListener(mListener);
    }

    @After
    public void tearDown() {
        InsertTimerManager.getInstance().removeTask(mKey);
        DPBus.getInstance().removeListener(mListener);
        LocalServer.stop();
    }

    private void settings(String json) throws Exception {
        SettingData.getInstance().onSettingsUpdate(new JSONObject(json));
    }

    /**
     * Returns on reaching count or on timeout and never fails itself; in the negative test the
     * timeout is the expected path and the caller asserts the size.
     */
    private void waitShows(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (mShows.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private void startTimer(int paramsCode) {
        // The params code comes back as the show's getCode, so each test can tell its own show
        // apart, e.g. 41 in the first test.
        mKey = AdKey.obtain("news").codeId("907").paramsCode(paramsCode);
        // The loader is built for this key before the timer receives the same key.
        AdManager.inst().buildAdLoader(7, mKey, null);
        InsertTimerManager.getInstance().checkTask(mKey);
    }

    @Test
    public void theInterstitialShowsWithTheAdOnceOneComes() throws Exception {
        settings("{\"ad_news_insert_awake\":0}");
        startTimer(41);
        waitShows(1, 5000);
        assertEquals(1, mShows.size());
        BENewsInsertShow first = mShows.get(0);
        assertNotNull(first.getAd());
        assertEquals("907", first.getCodeId());
        assertEquals(41, first.getCode());
    }

    @Test
    public void anAwakeOfMinusOneTurnsTheTimerOffAndAHiddenTabHoldsIt() throws Exception {
        settings("{\"ad_news_insert_awake\":-1}");
        startTimer(42);
        // With awake set to -1, nothing may show within 800 ms.
        waitShows(1, 800);
        assertTrue(mShows.isEmpty());
        InsertTimerManager.getInstance().removeTask(mKey);

        settings("{\"ad_news_insert_awake\":1}");
        startTimer(43);
        // Marks tab 43 hidden right after its timer starts; even with awake at 1, no show is then
        // expected for 2 s.
        InsertTimerManager.getInstance().changeStatus4Tab(43, false);
        waitShows(1, 2000);
        assertTrue(mShows.isEmpty());
    }
}
