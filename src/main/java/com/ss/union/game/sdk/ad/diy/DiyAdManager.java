/*
 * Keeps one own-rendered ad as static state set by init, and hands it to the banner, interstitial
 * or reward shower on each show. init replaces the ad on every call. A null config or an empty
 * video_url clears it, so later shows fail until init runs again with a video. Reads go through
 * the synchronized ad(), so a show sees either the old ad or the new one. Each show takes one
 * snapshot into a local before checking it.
 */
package com.ss.union.game.sdk.ad.diy;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ss.union.game.sdk.ad.diy.banner.show.DiyBannerAd;
import com.ss.union.game.sdk.ad.diy.interstitial.show.AbsInterstitialFullAdShow;
import com.ss.union.game.sdk.ad.diy.interstitial.show.DIYInterstitialFullAdShow;
import com.ss.union.game.sdk.ad.diy.model.AdRequest;
import com.ss.union.game.sdk.ad.diy.model.AdSlot;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.model.DiyAdInfo;
import com.ss.union.game.sdk.ad.diy.reward.show.ActivityRewardAdShower;
import com.ss.union.game.sdk.ad.diy.reward.show.RewardAdShower;

import org.json.JSONObject;

/**
 * The own-rendered ads: the game's own ad from the ad config ({"video_url": "...", "title": "..."})
 * shown as a banner, an interstitial or a reward video. Without that ad every show fails with -99987.
 */
public class DiyAdManager {
    /**
     * Reported by all three shows, for a missing ad and, for interstitial and reward, for a null
     * activity as well.
     */
    public static final int ERROR_NO_AD = -99987;

    private static DiyAdError ad;

    public static synchronized void init(JSONObject diyConfig) {
        // A missing or empty video_url counts as no ad; title is not checked and may be empty.
        if (diyConfig == null || TextUtils.isEmpty(diyConfig.optString("video_url"))) {
            ad = null;
            return;
        }
        ad = new DiyAdError(diyConfig.optString("video_url"), diyConfig.optString("title"));
    }

    private static synchronized DiyAdError ad() {
        return ad;
    }

    public static void showBanner(Activity activity, ViewGroup parent, int x, int y, int location, int width, int height, DiyBannerAd.DiyBannerAdListener listener) {
        DiyAdInfo info = new DiyAdInfo(width, height);
        // Snapshot taken once, so an init on another thread cannot change the ad between the null
        // check and the show.
        DiyAdError diyAd = ad();
        if (diyAd == null) {
            // Only a missing ad fails here; a null activity is passed on, and DiyBannerAd then
            // uses the parent or reports its own error.
            listener.onError(info, null, ERROR_NO_AD, "no diy ad");
            return;
        }
        new DiyBannerAd(diyAd, info, listener).show(activity, parent, x, y, location);
    }

    public static void showInterstitialFull(Activity activity, AbsInterstitialFullAdShow.ShowListener listener) {
        AdSlot slot = new AdSlot(activity);
        DiyAdError diyAd = ad();
        // Interstitial and reward need an activity, so a null one fails with the same code and
        // message as a missing ad; diyAd in the callback may be null.
        if (diyAd == null || activity == null) {
            listener.onShowFailure(slot, diyAd, ERROR_NO_AD, "no diy ad");
            return;
        }
        new DIYInterstitialFullAdShow(slot, diyAd).show(listener);
    }

    public static void showRewardVideo(Activity activity, RewardAdShower.ShowListener listener) {
        AdRequest request = new AdRequest(activity);
        DiyAdError diyAd = ad();
        if (diyAd == null || activity == null) {
            // The reward shower reports through onShowFail, while the interstitial uses
            // onShowFailure; the two listener types are separate.
            listener.onShowFail(request, diyAd, ERROR_NO_AD, "no diy ad");
            return;
        }
        new ActivityRewardAdShower(request, diyAd).show(listener);
    }
}
