package com.ss.union.game.sdk.ad.client_bidding;

import static com.ss.union.game.sdk.ad.AdTestSupport.idle;
import static com.ss.union.game.sdk.ad.AdTestSupport.startGameSdk;
import static com.ss.union.game.sdk.ad.AdTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.MediationAdConfig;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.ks.KSInitManager;
import com.ss.union.game.sdk.ad.ks.KSNativeExpressAd;
import com.ss.union.game.sdk.ad.ylh.YlhSdkInitializer;

import com.kwad.sdk.api.KsAdSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.ads.StandInAds;
import stubs.server.LocalServer;

/**
 * instrumentedPackages makes Robolectric load the SDK ad package through its instrumenting class
 * loader along with the Android framework.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.ad")
public class ClientBiddingTest {
    private Activity activity;
    /**
     * Filled by callbacks in the order they fire; tests compare its toString(), so both order and
     * exact wording matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startGameSdk();
        // cb_reward pairs bidding slot cb1 with a plain pangle slot p1, cb_native has only cb1,
        // and cb_none points at cb_unknown, which has no entry under rits. The rits for cb1 are ks
        // 1001 and ylh 2001, the same ids the tests stock.
        MediationAdConfig.init(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"app_id\":\"5001\",\"mediation\":{\"code_ids\":{"
                        + "\"cb_reward\":[{\"adapter\":\"com.ss.union.game.sdk.ad.client_bidding.adapter.CBRewardAdapter\",\"slot_id\":\"cb1\",\"bidding\":1},"
                        + "{\"adn\":\"pangle\",\"slot_id\":\"p1\"}],"
                        + "\"cb_native\":[{\"adapter\":\"com.ss.union.game.sdk.ad.client_bidding.adapter.CBNativeAdapter\",\"slot_id\":\"cb1\",\"bidding\":1}],"
                        + "\"cb_none\":[{\"adapter\":\"com.ss.union.game.sdk.ad.client_bidding.adapter.CBRewardAdapter\",\"slot_id\":\"cb_unknown\",\"bidding\":1}]}},"
                        + "\"client_bidding\":{\"timeout\":2000,"
                        + "\"adn\":[{\"adn_name\":\"ks\",\"adn_app_id\":\"ks1\"},{\"adn_name\":\"ylh\",\"adn_app_id\":\"ylh1\"}],"
                        + "\"rits\":{\"cb1\":[{\"adn_name\":\"ks\",\"adn_rit_id\":\"1001\"},{\"adn_name\":\"ylh\",\"adn_rit_id\":\"2001\"}]}}}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads are issued only after both bidding networks report init success.
        idleUntil(() -> KSInitManager.hasInitSuccess() && YlhSdkInitializer.hasInitSuccess());
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        StandInAds.clear();
    }

    /**
     * Loads a rewarded ad for the given code id and returns "error <code>" or "loaded <preEcpm>",
     * blocking until one of the two callbacks has written the result. One-element arrays let the
     * anonymous listener write back, since captured locals must be effectively final.
     */
    private String load(String codeId) throws Exception {
        final String[] result = new String[1];
        final LGMediationAdRewardVideoAd[] loaded = new LGMediationAdRewardVideoAd[1];
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = codeId;
        dto.rewardName = "coin";
        dto.rewardAmount = 3;
        LGMediationAdServiceImpl.getInstance().loadRewardAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                result[0] = "error " + code;
            }

            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
                loaded[0] = ad;
                // getPreEcpm is concatenated as-is, giving strings such as "loaded 80.0" in the
                // assertions.
                result[0] = "loaded " + ad.getPreEcpm();
                // The interaction callback is attached before showRewardAd so that the first
                // "show" event is not missed.
                ad.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
                    @Override
                    public void onRewardedAdShow(String ecpmInfo) {
                        events.add("show");
                    }

                    @Override
                    public void onRewardedAdShowFail(int code, String message) {
                        events.add("show fail");
                    }

                    @Override
                    public void onRewardClick() {
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        events.add("close");
                    }

                    @Override
                    public void onVideoComplete() {
                        events.add("complete");
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                        // rewardAmount arrives as a float and is cast to int, so the reward of 3
                        // set on the DTO is recorded as "reward 3 coin".
                        events.add("reward " + (int) rewardAmount + " " + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        events.add("skip");
                    }
                });
                // The ad is shown from inside the load callback, so show events can still be
                // arriving after load() returns; callers wait for them separately.
                ad.showRewardAd(activity);
            }

            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
            }
        });
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void bestEcpmAcrossNetworksWinsAndEveryNetworkHearsItsResult() throws Exception {
        StandInAds.stock("ks", "1001", 50);
        StandInAds.stock("ylh", "2001", 80);
        StandInAds.stock("pangle", "p1", 20);
        assertEquals("loaded 80.0", load("cb_reward"));
        idleUntil(() -> events.contains("show"));
        // Bid results are awaited separately from the load result, and the test waits for exactly
        // two entries.
        idleUntil(() -> StandInAds.bidResults().size() == 2);
        assertTrue(StandInAds.bidResults().toString(), StandInAds.bidResults().contains("ks/1001 loss 2"));
        assertTrue(StandInAds.bidResults().toString(), StandInAds.bidResults().contains("ylh/2001 win 80"));
        // Playing to the end before closing produces the completion and reward events ahead of
        // close, in the order asserted below.
        StandInAds.showing().playToEnd();
        StandInAds.showing().close();
        idleUntil(() -> events.contains("close"));
        assertEquals("[show, complete, reward 3 coin, close]", events.toString());
    }

    @Test
    public void mediationSlotWinsOverBiddingWhenItPaysMore() throws Exception {
        StandInAds.stock("ks", "1001", 50);
        StandInAds.stock("pangle", "p1", 60);
        assertEquals("loaded 60.0", load("cb_reward"));
        idleUntil(() -> StandInAds.bidResults().size() == 2);
        assertTrue(StandInAds.bidResults().toString(), StandInAds.bidResults().contains("ks/1001 loss 2"));
    }

    @Test
    public void nativeExpressKeepsTheBestAdAndRendersIt() throws Exception {
        StandInAds.stock("ks", "1001", 50);
        StandInAds.stock("ylh", "2001", 80);
        final List<LGMediationAdNativeAd> loaded = new ArrayList<>();
        LGMediationAdNativeAdDTO dto = new LGMediationAdNativeAdDTO();
        dto.codeID = "cb_native";
        dto.expectedImageSize = new LGMediationAdNativeAdDTO.ExpectedImageSize(600, 300);
        LGMediationAdServiceImpl.getInstance().loadNativeAd(activity, dto, new LGMediationAdService.MediationNativeAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onNativeAdLoad(List<LGMediationAdNativeAd> ads) {
                loaded.addAll(ads);
            }
        });
        idleUntil(() -> !loaded.isEmpty());
        assertEquals(1, loaded.size());
        assertEquals("80.0", loaded.get(0).getPreEcpm());
        idleUntil(() -> StandInAds.bidResults().size() == 2);
        assertTrue(StandInAds.bidResults().toString(), StandInAds.bidResults().contains("ks/1001 loss 2"));
        loaded.get(0).setNativeCallback(new LGMediationAdNativeAd.NativeCallback() {
            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                events.add("render fail");
            }

            @Override
            public void onRenderSuccess(float width, float height) {
                events.add("rendered");
            }
        });
        loaded.get(0).render();
        idleUntil(() -> events.contains("rendered"));
        // The container becomes the activity's content view before showNativeAd, so the ad is
        // placed in the activity's view hierarchy.
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        loaded.get(0).showNativeAd(parent);
        idleUntil(() -> events.contains("show"));
        StandInAds.showing().click();
        idleUntil(() -> events.contains("click"));
        assertEquals("[rendered, show, click]", events.toString());
    }

    @Test
    public void ksNativeExpressLoadFailsWhenItsLoaderIsUnavailable() throws Exception {
        Field loader = KsAdSDK.class.getDeclaredField("loadManager");
        loader.setAccessible(true);
        Object kept = loader.get(null);
        loader.set(null, null);
        try {
            KSNativeExpressAd ad = new KSNativeExpressAd();
            ad.setListener(new ICBNativeExpressAd.OnNativeExpressAdListener() {
                @Override
                public void onAdLoadedUIThread(List<CBLGNativeExpressAdView> adList) {
                    events.add("loaded");
                }

                @Override
                public void onAdLoadFailedUIThread(int errorCode, String errorMsg) {
                    events.add("failed " + errorCode);
                }
            });
            ad.load(activity, new CBNativeExpressAdRequestBean("1001", 600, 300, 1));
            // Waits for whichever callback fires first; the assertion then shows that "loaded"
            // never joined the failure.
            idleUntil(() -> !events.isEmpty());
            assertEquals("[failed -99980]", events.toString());
        } finally {
            loader.set(null, kept);
        }
    }

    @Test
    public void slotWithoutRitsOrStockFails() throws Exception {
        assertEquals("error 20005", load("cb_none"));
        assertEquals("error 20005", load("cb_reward"));
        // Extra idling confirms that no interaction callback fires, since no ad ever loaded and
        // showRewardAd was never reached.
        idle();
        assertTrue(events.isEmpty());
    }
}
