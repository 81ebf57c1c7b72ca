/*
 * Drives the DIY ad screens under Robolectric the way a user would. setUp starts the game SDK,
 * initializes DiyAdManager with a JSON holding a video address and a title, and builds a host
 * activity. Each show call makes the host start an ad activity. started() takes that intent from
 * the host's shadow, checks its target class and builds the activity, and tap() clicks views found
 * by resource name. Tests then compare the listener events recorded in the shared events list
 * against the expected order, including the failure paths that report DiyAdManager.ERROR_NO_AD.
 */
package com.ss.union.game.sdk.ad.diy;

import static com.ss.union.game.sdk.ad.AdTestSupport.idle;
import static com.ss.union.game.sdk.ad.AdTestSupport.startGameSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.ss.union.game.sdk.ad.diy.interstitial.show.AbsInterstitialFullAdShow;
import com.ss.union.game.sdk.ad.diy.interstitial.ui.DIYInterstitialFullAdPortraitActivity;
import com.ss.union.game.sdk.ad.diy.model.AdRequest;
import com.ss.union.game.sdk.ad.diy.model.AdSlot;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.reward.show.RewardAdShower;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdLandscapeActivity;
import com.ss.union.game.sdk.ad.diy.reward.ui.DIYRewardVideoAdPortraitActivity;
import com.ss.union.game.sdk.ad.diy.util.ResourceIdLookup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ss.union.game.sdk.ad")
public class DiyAdsTest {
    private Activity host;
    /**
     * Holds listener events in firing order; assertions compare its toString() as a whole.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        startGameSdk();
        // The title "Play now" is what onShowSuccess later reads back through getTitle().
        DiyAdManager.init(new JSONObject("{\"video_url\":\"http://127.0.0.1/ad.mp4\",\"title\":\"Play now\"}"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent, so consecutive calls see successive starts. If
     * nothing was started the intent is null and getComponent() throws.
     */
    private Activity started(Class<? extends Activity> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Ids are resolved by name at runtime, and performClick runs the view's click listener
     * synchronously.
     */
    private void tap(Activity activity, String idName) {
        activity.findViewById(ResourceIdLookup.getResourceId("id", idName)).performClick();
    }

    @Test
    public void interstitialShowsSkipsAndCloses() throws Exception {
        DiyAdManager.showInterstitialFull(host, new AbsInterstitialFullAdShow.ShowListener() {
            @Override
            public void onShowSuccess(AdSlot adSlot, DiyAdError ad) {
                events.add("show " + ad.getTitle());
            }

            @Override
            public void onClose(AdSlot adSlot, DiyAdError ad) {
                events.add("close");
            }

            @Override
            public void onClick(AdSlot adSlot, DiyAdError ad) {
                events.add("click");
            }

            @Override
            public void onSkip(AdSlot adSlot, DiyAdError ad) {
                events.add("skip");
            }

            @Override
            public void onShowFailure(AdSlot adSlot, DiyAdError ad, int code, String msg) {
                events.add("fail " + code);
            }

            @Override
            public void onFeedback(AdSlot adSlot, DiyAdError ad, String msg) {
            }
        });
        // The show call only queues the activity start, so the main looper is idled before the
        // intent is read.
        idle();
        Activity ad = started(DIYInterstitialFullAdPortraitActivity.class);
        tap(ad, "lg_diy_title");
        tap(ad, "lg_diy_skip");
        tap(ad, "lg_diy_close");
        idle();
        assertEquals("[show Play now, click, skip, close]", events.toString());
        assertTrue(ad.isFinishing());
    }

    /**
     * Builds a listener that tags events with a name and runs onClose only after recording the
     * close. This lets a test start the next ad from inside a close callback and still keep the
     * events in order.
     */
    private AbsInterstitialFullAdShow.ShowListener interstitialListener(final String name, final Runnable onClose) {
        return new AbsInterstitialFullAdShow.ShowListener() {
            @Override
            public void onShowSuccess(AdSlot adSlot, DiyAdError ad) {
                events.add(name + " show");
            }

            @Override
            public void onClose(AdSlot adSlot, DiyAdError ad) {
                events.add(name + " close");
                onClose.run();
            }

            @Override
            public void onClick(AdSlot adSlot, DiyAdError ad) {
            }

            @Override
            public void onSkip(AdSlot adSlot, DiyAdError ad) {
            }

            @Override
            public void onShowFailure(AdSlot adSlot, DiyAdError ad, int code, String msg) {
            }

            @Override
            public void onFeedback(AdSlot adSlot, DiyAdError ad, String msg) {
            }
        };
    }

    @Test
    public void interstitialShownFromAnotherOnesCloseReportsItsEvents() throws Exception {
        final AbsInterstitialFullAdShow.ShowListener second = interstitialListener("second", () -> { });
        DiyAdManager.showInterstitialFull(host, interstitialListener("first",
                () -> DiyAdManager.showInterstitialFull(host, second)));
        idle();
        ActivityController<DIYInterstitialFullAdPortraitActivity> first = Robolectric.buildActivity(
                DIYInterstitialFullAdPortraitActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        tap(first.get(), "lg_diy_close");
        idle();
        // The first activity is destroyed before the second one is created.
        first.pause().stop().destroy();
        Activity next = started(DIYInterstitialFullAdPortraitActivity.class);
        tap(next, "lg_diy_close");
        idle();
        assertEquals("[first show, first close, second show, second close]", events.toString());
    }

    /**
     * Shared by all reward tests; onUserSelectFeedback records nothing, so feedback never shows up
     * in the expected lists.
     */
    private final RewardAdShower.ShowListener rewardListener = new RewardAdShower.ShowListener() {
        @Override
        public void onShowSuccess(AdRequest request, DiyAdError ad) {
            events.add("show");
        }

        @Override
        public void onShowFail(AdRequest request, DiyAdError ad, int code, String message) {
            events.add("fail " + code);
        }

        @Override
        public void onUserSelectFeedback(AdRequest request, DiyAdError ad, String feedback) {
        }

        @Override
        public void onAdClick(AdRequest request, DiyAdError ad) {
            events.add("click");
        }

        @Override
        public void onAdClose(AdRequest request, DiyAdError ad) {
            events.add("close");
        }

        @Override
        public void onRewardVerify(AdRequest request, DiyAdError ad) {
            events.add("reward");
        }

        @Override
        public void onAdSkip(AdRequest request, DiyAdError ad) {
            events.add("skip");
        }
    };

    /**
     * Shows a reward video and returns the started portrait activity; idle() lets the pending
     * start reach the host's shadow.
     */
    private Activity showReward() throws Exception {
        DiyAdManager.showRewardVideo(host, rewardListener);
        idle();
        return started(DIYRewardVideoAdPortraitActivity.class);
    }

    @Test
    public void rewardVideoRewardsOnlyWhenPlayedToItsEnd() throws Exception {
        Activity ad = showReward();
        VideoView video = ad.findViewById(ResourceIdLookup.getResourceId("id", "lg_diy_video"));
        // Calls the VideoView's completion listener directly with a null player, standing in for
        // playback reaching its end. This is what earns the reward before close.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        tap(ad, "lg_diy_close");
        idle();
        assertEquals("[show, reward, close]", events.toString());
    }

    @Test
    public void skippedRewardVideoIsNotRewarded() throws Exception {
        Activity ad = showReward();
        // Skipping without completing playback must not produce a reward event.
        tap(ad, "lg_diy_skip");
        tap(ad, "lg_diy_close");
        idle();
        assertEquals("[show, skip, close]", events.toString());
    }

    @Test
    public void landscapeRewardVideoWithoutAVideoAddressFailsTheShow() throws Exception {
        // Starts the landscape activity directly with an empty video address. After idling, the
        // show fails with ERROR_NO_AD and the activity finishes.
        DIYRewardVideoAdLandscapeActivity.start(host, new DiyAdError("", "Play now"), rewardListener);
        Activity ad = started(DIYRewardVideoAdLandscapeActivity.class);
        idle();
        assertEquals("[fail " + DiyAdManager.ERROR_NO_AD + "]", events.toString());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void withoutAnAdTheShowFails() throws Exception {
        // init(null) leaves the manager without an ad. The show then fails at once and no ad
        // activity is started.
        DiyAdManager.init(null);
        DiyAdManager.showRewardVideo(host, rewardListener);
        idle();
        assertEquals("[fail " + DiyAdManager.ERROR_NO_AD + "]", events.toString());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
