/*
 * Keeps one reward ad, one interstitial full ad and one banner loader per ritId in three maps,
 * held by a single shared instance. Preload methods create an object and call load() only when the
 * ritId has no entry yet. Get methods return the pooled object, or create and pool one without
 * calling load(). This code never removes an entry, so a preload that follows a get finds the
 * existing unloaded entry and does not load it. Banner loaders are created only through
 * getBannerAd.
 */
package com.ss.union.game.sdk.ad.opt.preload;

import com.ss.union.game.sdk.ad.opt.ad.BannerAdLoader;
import com.ss.union.game.sdk.ad.opt.ad.InterstitialFullAd;
import com.ss.union.game.sdk.ad.opt.ad.RewardAd;
import com.ss.union.game.sdk.ad.opt.util.AdLog2;

import java.util.HashMap;
import java.util.Map;

public class AdPreloadManager {

    /**
     * Keyed by ritId; the maps are plain HashMaps with no locking in this class.
     */
    private Map<String, RewardAd> rewardAdPool;

    private Map<String, InterstitialFullAd> interstitialAdPool;

    private Map<String, BannerAdLoader> bannerAdPool;

    /**
     * Private, so the holder's static initializer is the only creator.
     */
    private AdPreloadManager() {

        rewardAdPool = new HashMap<>();

        interstitialAdPool = new HashMap<>();

        bannerAdPool = new HashMap<>();

    }

    public static AdPreloadManager getInstance() {
        return PreloadManagerHolder.getInstance();
    }

    public void preloadRewardAd(String ritId){

        AdLog2.log(ritId, "LGOptAdPreloadManager start preload reward ad");
        // A null or empty ritId is logged and ignored; length() <= 0 holds only for an empty
        // string.
        if (ritId == null || ritId.length() <= 0) {
            AdLog2.log(ritId, "LGOptAdPreloadManager preload reward ad failure, mRitId is empty");
            return;
        }
        RewardAd ad = rewardAdPool.get(ritId);
        // load() runs only for a newly created ad; an existing entry, loaded or not, is left as it
        // is.
        if (ad == null) {
            AdLog2.log(ritId, "LGOptAdPreloadManager not find reward ad in pool, new instance");
            ad = new RewardAd(ritId);
            ad.load();
            rewardAdPool.put(ritId, ad);
        }

    }


    public RewardAd getRewardAd(String ritId){

        AdLog2.log(ritId, "LGOptAdPreloadManager start get reward ad");
        if (ritId == null || ritId.length() <= 0) {
            AdLog2.log(ritId, "LGOptAdPreloadManager get reward ad failure, mRitId is empty");
            return null;
        }
        RewardAd ad = rewardAdPool.get(ritId);
        // The new ad is pooled without load(), and a later preloadRewardAd for this ritId will
        // skip it because an entry now exists.
        if (ad == null) {
            AdLog2.log(ritId, "LGOptAdPreloadManager not find reward ad in pool, new instance");
            ad = new RewardAd(ritId);
            rewardAdPool.put(ritId, ad);
        }
        return ad;
    }

    public void preloadInterstitialFullAd(String ritId){

        AdLog2.log(ritId, "LGOptAdPreloadManager start preload interstitial full ad");
        if (ritId == null || ritId.length() <= 0) {
            AdLog2.log(ritId, "LGOptAdPreloadManager preload interstitial full ad failure, mRitId is empty");
            return;
        }
        InterstitialFullAd ad = interstitialAdPool.get(ritId);
        // Same create-once rule as preloadRewardAd: load() runs only on the first preload for a
        // ritId.
        if (ad == null) {
            AdLog2.log(ritId, "LGOptAdPreloadManager not find interstitial full ad in pool, new instance");
            ad = new InterstitialFullAd(ritId);
            ad.load();
            interstitialAdPool.put(ritId, ad);
        }
    }

    public InterstitialFullAd getInterstitialFullAd(String ritId){

        AdLog2.log(ritId, "LGOptAdPreloadManager start get interstitial full ad");
        if (ritId == null || ritId.length() <= 0) {
            AdLog2.log(ritId, "LGOptAdPreloadManager get interstitial full ad failure, mRitId is empty");
            return null;
        }
        InterstitialFullAd ad = interstitialAdPool.get(ritId);
        // Pooled without load(); a later preloadInterstitialFullAd for this ritId finds this entry
        // and does nothing.
        if (ad == null) {
            AdLog2.log(ritId, "LGOptAdPreloadManager not find interstitial full ad in pool, new instance");
            ad = new InterstitialFullAd(ritId);
            interstitialAdPool.put(ritId,ad);
        }
        return ad;
    }

    public BannerAdLoader getBannerAd(String ritId){

        AdLog2.log(ritId, "LGOptAdPreloadManager start get banner ad");
        if (ritId == null || ritId.length() <= 0) {
            AdLog2.log(ritId, "LGOptAdPreloadManager get banner ad failure, mRitId is empty");
            return null;
        }
        // Each ritId maps to one BannerAdLoader, which is reused on every later call.
        BannerAdLoader ad = bannerAdPool.get(ritId);
        if (ad == null) {
            AdLog2.log(ritId, "LGOptAdPreloadManager not find banner ad in pool, new instance");
            ad = new BannerAdLoader(ritId);
            bannerAdPool.put(ritId,ad);
        }
        return ad;
    }

    public static final class PreloadManagerHolder {

        private static final AdPreloadManager INSTANCE;

        static {
            // The static initializer runs once, when getInstance first touches this holder class.
            INSTANCE = new AdPreloadManager();
        }

        private PreloadManagerHolder() {
        }

        public static AdPreloadManager getInstance() {
            return INSTANCE;
        }
    }
}
