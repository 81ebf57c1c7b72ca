/*
 * Exercises the mediation ad service against the StandInAds inventory, which holds slot p1 for the
 * pangle network, and a config mapping each code id to it. setUp starts the game SDK, stocks the
 * slot, loads the config and builds an activity; tearDown stops the local server and empties the
 * stock so tests share none. Each test loads one ad type through LGMediationAdServiceImpl,
 * registers callbacks that append short strings to events, and drives the showing ad through
 * StandInAds.showing(). It then compares the ordered events. idle and idleUntil run queued work,
 * so a callback's effect is read only after one of them.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import static com.ss.union.game.sdk.ad.AdTestSupport.idle;
import static com.ss.union.game.sdk.ad.AdTestSupport.startGameSdk;
import static com.ss.union.game.sdk.ad.AdTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.SplashAdWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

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
 * instrumentedPackages makes Robolectric instrument the classes of the ad package too, so their
 * code runs under Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.ad")
public class MediationAdsTest {
    private Activity activity;
    /**
     * Shared by every callback in a test; order matters because assertions compare the whole list
     * as text.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startGameSdk();
        // The 30 stocked here comes back from getPreEcpm as "30.0".
        StandInAds.stock("pangle", "p1", 30);
        // Every code id points at pangle slot p1 except "empty", whose slot "none" has no stock;
        // "splash" and "unknown" are not listed at all.
        MediationAdConfig.init(RuntimeEnvironment.getApplication(), new JSONObject(
                "{\"app_id\":\"5001\",\"mediation\":{\"code_ids\":{"
                        + "\"reward\":[{\"adn\":\"pangle\",\"slot_id\":\"p1\"}],"
                        + "\"banner\":[{\"adn\":\"pangle\",\"slot_id\":\"p1\"}],"
                        + "\"native\":[{\"adn\":\"pangle\",\"slot_id\":\"p1\"}],"
                        + "\"full\":[{\"adn\":\"pangle\",\"slot_id\":\"p1\"}],"
                        + "\"interstitial\":[{\"adn\":\"pangle\",\"slot_id\":\"p1\"}],"
                        + "\"empty\":[{\"adn\":\"pangle\",\"slot_id\":\"none\"}]}}}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets setup work posted to the main looper finish before a test starts loading.
        idle();
    }

    @After
    public void tearDown() {
        // Clears server and stock, so the next test starts from its own setUp alone.
        LocalServer.stop();
        StandInAds.clear();
    }

    /**
     * Loads the "reward" code with a reward of 5 coin, waits for the ad and attaches the
     * interaction callback before returning it. "cached" is recorded by the load listener, so it
     * comes before any show event.
     */
    private LGMediationAdRewardVideoAd loadReward() throws Exception {
        final LGMediationAdRewardVideoAd[] loaded = new LGMediationAdRewardVideoAd[1];
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.codeID = "reward";
        dto.rewardName = "coin";
        dto.rewardAmount = 5;
        LGMediationAdServiceImpl.getInstance().loadRewardAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
                loaded[0] = ad;
            }

            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
                events.add("cached");
            }
        });
        // The load answers asynchronously, so the ad is read only after the looper has delivered
        // it.
        idleUntil(() -> loaded[0] != null);
        loaded[0].setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            @Override
            public void onRewardedAdShow(String ecpmInfo) {
                // ecpmInfo is a JSON object, which heard() shortens to the network name.
                events.add("show " + ecpmInfo);
            }

            @Override
            public void onRewardedAdShowFail(int code, String message) {
                events.add("show fail " + code);
            }

            @Override
            public void onRewardClick() {
                events.add("click");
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
                events.add("video error");
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                // The float amount is cast to int, so 5.0 prints as "5", giving "reward true 5
                // coin".
                events.add("reward " + rewardVerify + " " + (int) rewardAmount + " " + rewardName);
            }

            @Override
            public void onSkippedVideo() {
                events.add("skip");
            }
        });
        return loaded[0];
    }

    /** Loads the "interstitial" slot and shows it, recording its show, skip and close. */
    private void showInterstitial() {
        LGMediationAdInterstitialFullAdDTO interstitialDto = new LGMediationAdInterstitialFullAdDTO();
        interstitialDto.codeID = "interstitial";
        LGMediationAdServiceImpl.getInstance().loadInterstitialFullAd(activity, interstitialDto, new LGMediationAdService.MediationInterstitialFullAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd ad) {
                // Only show, skip and close are recorded; the other callbacks stay empty, so they
                // leave no trace in events.
                ad.setInteractionCallback(new LGMediationAdInterstitialFullAd.InteractionCallback() {
                    @Override
                    public void onInterstitialFullShow(String ecpmInfo) {
                        events.add("interstitial show");
                    }

                    @Override
                    public void onInterstitialFullShowFail(int code, String message) {
                    }

                    @Override
                    public void onInterstitialFullClick() {
                    }

                    @Override
                    public void onInterstitialFullClosed() {
                        events.add("interstitial close");
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onSkippedVideo() {
                        events.add("interstitial skip");
                    }
                });
                // Shows straight from the load callback, so callers wait on "interstitial show"
                // rather than on a returned ad.
                ad.showInterstitialFullAd(activity);
            }

            @Override
            public void onInterstitialFullCached(LGMediationAdInterstitialFullAd ad) {
            }
        });
    }

    /** The events heard, with the show event's ecpm JSON cut to "show <adnName>". */
    private List<String> heard() throws Exception {
        List<String> list = new ArrayList<>();
        for (String event : events) {
            // substring(5) drops the five characters of "show " and leaves the JSON, so a show
            // carrying adnName pangle becomes "show pangle". A "show fail" event does not start
            // with "show {" and is kept as it is.
            list.add(event.startsWith("show {") ? "show " + new JSONObject(event.substring(5)).getString("adnName") : event);
        }
        return list;
    }

    @Test
    public void rewardVideoLoadsShowsAndRewardsOnlyAFinishedVideo() throws Exception {
        LGMediationAdRewardVideoAd ad = loadReward();
        // Stock and config give p1 a ready ad whose pre-ecpm is the stocked 30.
        assertTrue(ad.isReady());
        assertEquals("30.0", ad.getPreEcpm());
        ad.showRewardAd(activity);
        idle();
        // Before the video ends, only the cached and show events exist.
        assertEquals("[cached, show pangle]", heard().toString());
        // Playing to the end and then closing adds complete, the verified reward of 5 coin and
        // close, in that order.
        StandInAds.showing().playToEnd();
        StandInAds.showing().close();
        idle();
        assertEquals("[cached, show pangle, complete, reward true 5 coin, close]", heard().toString());
    }

    @Test
    public void distributionBuildsTakeTheShownEcpmFromTheServer() throws Exception {
        // Turns on the distribution option; the finally block resets it to null so other tests run
        // without it.
        GameOptionConfig.GameOption.updateGameOption(new JSONObject("{\"game_option\":{\"other_config\":{\"is_distribution\":true}}}"));
        try {
            LGMediationAdRewardVideoAd ad = loadReward();
            ad.showRewardAd(activity);
            // Two events, cached and then show, mean the show JSON is at events.get(1).
            idleUntil(() -> events.size() == 2);
            // substring(5) drops "show " before parsing.
            JSONObject shown = new JSONObject(events.get(1).substring(5));
            assertEquals("p1", shown.getString("slotID"));
            assertEquals("reward", shown.getString("adRitType"));
            // The message is printed if the assertion fails.
            assertTrue("the server's answer has no abtestId", !shown.has("abtestId"));
        } finally {
            GameOptionConfig.GameOption.updateGameOption(null);
        }
    }

    @Test
    public void distributionInterstitialShowIsHeardWhenTheServerSendsNoAdInfo() throws Exception {
        // Routes the show ecpm request to a success answer whose data object is empty.
        LocalServer.get().route("/game/sdk/show_ecpm", request -> LocalServer.Response.json("{\"message\":\"success\",\"data\":{}}"));
        GameOptionConfig.GameOption.updateGameOption(new JSONObject("{\"game_option\":{\"other_config\":{\"is_distribution\":true}}}"));
        try {
            showInterstitial();
            // The interstitial show must still reach its callback with that empty answer.
            idleUntil(() -> events.contains("interstitial show"));
        } finally {
            GameOptionConfig.GameOption.updateGameOption(null);
        }
    }

    @Test
    public void skippedRewardVideoIsNotRewarded() throws Exception {
        LGMediationAdRewardVideoAd ad = loadReward();
        ad.showRewardAd(activity);
        idle();
        // Skip then close: neither complete nor a reward may be recorded.
        StandInAds.showing().skip();
        StandInAds.showing().close();
        idle();
        assertEquals("[cached, show pangle, skip, close]", heard().toString());
        // Showing the same ad again fails, recorded fifth at index 4; substring(0, 9) keeps "show
        // fail" and drops the code.
        ad.showRewardAd(activity);
        idle();
        assertEquals("show fail", heard().get(4).substring(0, 9));
    }

    @Test
    public void loadErrors() throws Exception {
        final List<String> errors = new ArrayList<>();
        LGMediationAdService.MediationNativeAdListener listener = new LGMediationAdService.MediationNativeAdListener() {
            @Override
            public void onError(int code, String message) {
                errors.add(String.valueOf(code));
            }

            @Override
            public void onNativeAdLoad(List<LGMediationAdNativeAd> ads) {
                errors.add("loaded");
            }
        };
        // A DTO without codeID fails with -203 at once, before any idle, so it is asserted
        // straight away.
        LGMediationAdServiceImpl.getInstance().loadNativeAd(activity, new LGMediationAdNativeAdDTO(), listener);
        assertEquals("[-203]", errors.toString());
        LGMediationAdNativeAdDTO noStock = new LGMediationAdNativeAdDTO();
        noStock.codeID = "empty";
        // The "empty" code's slot has no stock and "unknown" is not configured; both fail later
        // with 20005, so the test waits for three errors in all.
        LGMediationAdServiceImpl.getInstance().loadNativeAd(activity, noStock, listener);
        LGMediationAdNativeAdDTO noConfig = new LGMediationAdNativeAdDTO();
        noConfig.codeID = "unknown";
        LGMediationAdServiceImpl.getInstance().loadNativeAd(activity, noConfig, listener);
        idleUntil(() -> errors.size() == 3);
        assertEquals("[-203, 20005, 20005]", errors.toString());
    }

    @Test
    public void bannerShowsInItsParentAndCloseRemovesIt() throws Exception {
        final LGMediationAdBannerAd[] loaded = new LGMediationAdBannerAd[1];
        LGMediationAdNativeBannerAdDTO dto = new LGMediationAdNativeBannerAdDTO();
        dto.codeID = "banner";
        // Asks for a 600 by 100 image.
        dto.expectedImageSize = new LGMediationAdNativeBannerAdDTO.ExpectedImageSize(600, 100);
        LGMediationAdServiceImpl.getInstance().loadBannerAd(activity, dto, new LGMediationAdService.MediationBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onBannerAdLoad(LGMediationAdBannerAd ad) {
                loaded[0] = ad;
            }
        });
        idleUntil(() -> loaded[0] != null);
        loaded[0].setInteractionCallback(new LGMediationAdBannerAd.InteractionCallback() {
            @Override
            public void onAdShow(String ecpmInfo) {
                events.add("show " + ecpmInfo);
            }

            @Override
            public void onAdShowFail(int code, String message) {
                events.add("show fail");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClosed() {
                events.add("close");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // show adds the banner view to the given parent, checked by the child count below.
        loaded[0].show(parent);
        idle();
        assertEquals(1, parent.getChildCount());
        StandInAds.showing().click();
        StandInAds.showing().close();
        idle();
        // heard() cuts the show event's ecpm JSON down to the network name.
        assertEquals("[show pangle, click, close]", heard().toString());
        // Closing the banner also takes its view out of the parent.
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void nativeAdRendersAndShows() throws Exception {
        final List<LGMediationAdNativeAd> loaded = new ArrayList<>();
        LGMediationAdNativeAdDTO dto = new LGMediationAdNativeAdDTO();
        dto.codeID = "native";
        // adCount 2 asks for two ads, and both must come back in one onNativeAdLoad.
        dto.adCount = 2;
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
        assertEquals(2, loaded.size());
        LGMediationAdNativeAd ad = loaded.get(0);
        assertEquals("pangle", ad.getAdnName());
        ad.setNativeCallback(new LGMediationAdNativeAd.NativeCallback() {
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
        // render runs before showNativeAd, so "rendered" comes before "show".
        ad.render();
        idle();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        ad.showNativeAd(parent);
        idle();
        // Plain events.toString is enough here, since this show callback carries no JSON.
        assertEquals("[rendered, show]", events.toString());
        // destroy takes the ad view out of the parent.
        ad.destroy();
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void fullScreenVideoInterstitialAndSplashShowAndEnd() throws Exception {
        LGMediationAdFullScreenVideoAdDTO fullDto = new LGMediationAdFullScreenVideoAdDTO();
        fullDto.codeID = "full";
        // Each of the three ads is shown from its own load callback. The test waits for each show
        // before driving StandInAds.showing(), so that call reaches the ad on screen.
        LGMediationAdServiceImpl.getInstance().loadFullScreenVideoAd(activity, fullDto, new LGMediationAdService.MediationFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad) {
                ad.setInteractionCallback(new LGMediationAdFullScreenVideoAd.InteractionCallback() {
                    @Override
                    public void onFullVideoAdShow() {
                        events.add("full show");
                    }

                    @Override
                    public void onFullVideoAdShowFail(int code, String message) {
                    }

                    @Override
                    public void onFullVideoAdClick() {
                    }

                    @Override
                    public void onFullVideoAdClosed() {
                        events.add("full close");
                    }

                    @Override
                    public void onVideoComplete() {
                        events.add("full complete");
                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }

            @Override
            public void onFullVideoCached(LGMediationAdFullScreenVideoAd ad) {
            }
        });
        idleUntil(() -> events.contains("full show"));
        // Playing to the end records "full complete" before the close.
        StandInAds.showing().playToEnd();
        StandInAds.showing().close();
        idleUntil(() -> events.contains("full close"));

        showInterstitial();
        idleUntil(() -> events.contains("interstitial show"));
        // A skipped interstitial records skip and then close.
        StandInAds.showing().skip();
        StandInAds.showing().close();
        idleUntil(() -> events.contains("interstitial close"));

        LGMediationAdSplashAdDTO splashDto = new LGMediationAdSplashAdDTO();
        // The config has no "splash" code; the DTO gives p1 as the default slot id.
        splashDto.codeID = "splash";
        splashDto.defaultAdRitId = "p1";
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        LGMediationAdServiceImpl.getInstance().loadSplashAd(activity, splashDto, new LGMediationAdService.MediationSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onSplashAdLoad(SplashAdWrapper ad) {
                ad.setInteractionCallback(new SplashAdWrapper.InteractionCallback() {
                    @Override
                    public void onAdShow() {
                        events.add("splash show");
                    }

                    @Override
                    public void onAdShowFail(int code, String message) {
                    }

                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdSkip() {
                        events.add("splash skip");
                    }

                    @Override
                    public void onAdDismiss() {
                    }
                });
                ad.showSplashAd(container);
            }
        });
        idleUntil(() -> events.contains("splash show"));
        // The splash view is placed in the container passed to showSplashAd.
        assertEquals(1, container.getChildCount());
        StandInAds.showing().skip();
        idleUntil(() -> events.contains("splash skip"));
        // The full list checks the order across all three ads and that no error callback fired.
        assertEquals("[full show, full complete, full close, interstitial show, interstitial skip, interstitial close, splash show, splash skip]",
                events.toString());
    }
}
