/*
 * Tests the opt interstitial and banner proxies. setUp starts the SDK and installs a mediation
 * config that maps each code ID to a single pangle slot. Each test stocks StandInAds for chosen
 * slots, then calls InterstitialFullAdProxy, AdPreloadManager or BannerAdServiceProxy and waits
 * with idleUntil for listener events. The listeners reduce ecpmInfo to its slotID, so assertions
 * show which slot actually served. tearDown stops LocalServer and clears stock.
 */
package com.ss.union.game.sdk.ad.opt;

import static com.ss.union.game.sdk.ad.AdTestSupport.idle;
import static com.ss.union.game.sdk.ad.AdTestSupport.idleUntil;
import static com.ss.union.game.sdk.ad.AdTestSupport.startGameSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.ad.ad_mediation.MediationAdConfig;
import com.ss.union.game.sdk.ad.opt.banner.BannerAdServiceProxy;
import com.ss.union.game.sdk.ad.opt.banner.InterstitialFullAdProxy;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;
import com.ss.union.game.sdk.ad.opt.preload.AdPreloadManager;
import com.ss.union.game.sdk.ad.opt.service.LGOptBannerAdService;
import com.ss.union.game.sdk.ad.opt.service.LGOptInterstitialFullAdService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.StandInAds;
import stubs.server.LocalServer;

/**
 * The opt services with the rits of the served config (stubs/data/gamecore.json): interstitial_1
 * behind interstitial_fallback, banner_1 behind banner_fallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.ad")
public class OptAdsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    /**
     * One shared listener for all interstitial tests, appending to events; only show carries
     * detail, the served slot ID.
     */
    private final LGOptInterstitialFullAdService.OptMediationInterstitialFullAdListener interstitialListener =
            new LGOptInterstitialFullAdService.OptMediationInterstitialFullAdListener() {
                @Override
                public void onInterstitialFullShow(String ecpmInfo) {
                    events.add("show " + slot(ecpmInfo));
                }

                @Override
                public void onInterstitialFullShowFail(int code, String message) {
                    events.add("fail " + code);
                }

                @Override
                public void onInterstitialFullClick() {
                    events.add("click");
                }

                @Override
                public void onInterstitialFullClosed() {
                    events.add("close");
                }

                @Override
                public void onInterstitialFullSkip() {
                    events.add("skip");
                }
            };

    /**
     * Parses ecpmInfo as JSON and returns its slotID; for example {"slotID":"ifb"} gives "ifb". If
     * the text is not JSON or lacks the key, the raw string is returned instead, so an event is
     * still recorded.
     */
    private static String slot(String ecpmInfo) {
        try {
            return new JSONObject(ecpmInfo).getString("slotID");
        } catch (Exception e) {
            return ecpmInfo;
        }
    }

    @Before
    public void setUp() throws Exception {
        startGameSdk();
        // Each code ID maps to exactly one pangle slot: i1, i2 and ifb for the interstitials, b1
        // and bfb for the banners.
        MediationAdConfig.init(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"app_id\":\"5000001\",\"mediation\":{\"code_ids\":{"
                        + "\"interstitial_1\":[{\"adn\":\"pangle\",\"slot_id\":\"i1\"}],"
                        + "\"interstitial_2\":[{\"adn\":\"pangle\",\"slot_id\":\"i2\"}],"
                        + "\"interstitial_fallback\":[{\"adn\":\"pangle\",\"slot_id\":\"ifb\"}],"
                        + "\"banner_1\":[{\"adn\":\"pangle\",\"slot_id\":\"b1\"}],"
                        + "\"banner_fallback\":[{\"adn\":\"pangle\",\"slot_id\":\"bfb\"}]}}}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        StandInAds.clear();
    }

    /**
     * Waits only for the first event, a show or a failure. Tests that expect a later close must
     * wait for it themselves.
     */
    private void showInterstitial(String ritId) throws Exception {
        InterstitialFullAdProxy.getInstance().showInterstitialFullAd(
                new LGOptMediationAdRequestInterstitialFull(activity, ritId), interstitialListener);
        idleUntil(() -> !events.isEmpty());
    }

    @Test
    public void interstitialFallsBackWhenTheMainRitHasNoAd() throws Exception {
        // Only the fallback slot ifb is stocked, so the show reported for interstitial_1 must come
        // from ifb. Closing the showing ad supplies the second event.
        StandInAds.stock("pangle", "ifb", 10);
        showInterstitial("interstitial_1");
        StandInAds.showing().close();
        idleUntil(() -> events.size() == 2);
        assertEquals("[show ifb, close]", events.toString());
    }

    @Test
    public void preloadedInterstitialShowsAtOnce() throws Exception {
        // Stock is cleared after the preload reports ready. The later show can succeed only with
        // the preloaded i2 ad, not with a fresh load.
        StandInAds.stock("pangle", "i2", 40);
        AdPreloadManager.getInstance().preloadInterstitialFullAd("interstitial_2");
        idleUntil(() -> InterstitialFullAdProxy.getInstance().isReadyInterstitialFullAd("interstitial_2"));
        StandInAds.clear();
        showInterstitial("interstitial_2");
        assertEquals("[show i2]", events.toString());
    }

    @Test
    public void interstitialFailsWhenNoRitHasAnAd() throws Exception {
        // With nothing stocked for the main slot or its fallback, the show fails with code -99999
        // and no other event.
        showInterstitial("interstitial_1");
        assertEquals("[fail -99999]", events.toString());
    }

    @Test
    public void bannerShowsFromTheFallbackAndIsRemovedByRit() throws Exception {
        StandInAds.stock("pangle", "bfb", 10);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // mBannerParent is where the banner view is attached. The test expects exactly one child
        // there after the show, served from the fallback slot bfb.
        LGOptMediationAdRequestBanner request = new LGOptMediationAdRequestBanner(activity, "banner_1");
        request.mBannerParent = parent;
        BannerAdServiceProxy.getInstance().showBannerAd(request, new LGOptBannerAdService.OptMediationBannerAdListener() {
            @Override
            public void onAdShow(String ecpmInfo) {
                events.add("show " + slot(ecpmInfo));
            }

            @Override
            public void onAdShowFail(int code, String message) {
                events.add("fail " + code);
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                events.add("close");
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        idleUntil(() -> !events.isEmpty());
        assertEquals("[show bfb]", events.toString());
        assertEquals(1, parent.getChildCount());
        // Removal is keyed by the code ID banner_1, not by the slot that served, and must leave
        // the parent empty.
        BannerAdServiceProxy.getInstance().removeBannerAd("banner_1");
        idle();
        assertTrue(parent.getChildCount() == 0);
    }

    @Test
    public void bannerShownTwiceForOneRitLeavesNoneAfterRemove() throws Exception {
        StandInAds.stock("pangle", "bfb", 10);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Shows two banners for the same code ID into one parent. Each round waits until that
        // round's show arrives, so the second request is made only after the first banner is up.
        for (int i = 1; i <= 2; i++) {
            LGOptMediationAdRequestBanner request = new LGOptMediationAdRequestBanner(activity, "banner_1");
            request.mBannerParent = parent;
            BannerAdServiceProxy.getInstance().showBannerAd(request, new LGOptBannerAdService.OptMediationBannerAdListener() {
                @Override
                public void onAdShow(String ecpmInfo) {
                    events.add("show");
                }

                @Override
                public void onAdShowFail(int code, String message) {
                    events.add("fail " + code);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
            // The loop variable changes, so a final copy is captured for the wait condition.
            final int shown = i;
            idleUntil(() -> events.size() == shown);
        }
        assertEquals("[show, show]", events.toString());
        // A single removal for banner_1 must take away both banners, leaving no child behind.
        BannerAdServiceProxy.getInstance().removeBannerAd("banner_1");
        idle();
        assertEquals(0, parent.getChildCount());
    }
}
