/*
 * Declares the mediation calls a game makes: privacy and location switches, version and group
 * queries, and one load method per ad type. Each load takes an Activity, a request DTO and a
 * listener. Every listener has onError(code, message) for failure and a type-specific success
 * callback that carries the loaded ad.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.impl.SplashAdWrapper;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdInterstitialFullAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import java.util.List;

/**
 * The mediation ads a game loads. Load results reach the listener on the main thread, except a
 * request error (-203), which is answered at once.
 */
public interface LGMediationAdService {

    void blockPersonalizedAds(boolean isBlocked);

    void configPersonalAdsSwitchIsOn(boolean isOn);

    String personalizedAdsStatus();

    /**
     * Each request DTO here has a matching AdSlotFactory.create overload, which returns null when
     * the DTO is null or its codeID is empty.
     */
    void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO dto, MediationBannerAdListener listener);

    void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO dto, MediationFullScreenVideoAdListener listener);

    void loadInterstitialFullAd(Activity activity, LGMediationAdInterstitialFullAdDTO dto, MediationInterstitialFullAdListener listener);

    void loadNativeAd(Activity activity, LGMediationAdNativeAdDTO dto, MediationNativeAdListener listener);

    void loadRewardAd(Activity activity, LGMediationAdRewardVideoAdDTO dto, MediationRewardVideoAdListener listener);

    void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO dto, MediationSplashAdListener listener);

    void setLocationPermissionSwitch(boolean isAllow);

    boolean getLocationPermissionSwitch();

    String getSDKVersion();

    String getUserValueGroup();

    interface MediationBannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(LGMediationAdBannerAd ad);
    }

    /**
     * The full-screen video, interstitial-full and reward listeners each get two success
     * callbacks, one for load and one for cached, and both carry the same ad type.
     */
    interface MediationFullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad);

        void onFullVideoCached(LGMediationAdFullScreenVideoAd ad);
    }

    interface MediationInterstitialFullAdListener {
        void onError(int code, String message);

        void onInterstitialFullAdLoad(LGMediationAdInterstitialFullAd ad);

        void onInterstitialFullCached(LGMediationAdInterstitialFullAd ad);
    }

    interface MediationNativeAdListener {
        void onError(int code, String message);

        /**
         * Receives a List, and the native request DTO carries an adCount that defaults to 1.
         */
        void onNativeAdLoad(List<LGMediationAdNativeAd> ads);
    }

    interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }

    /**
     * Besides onError, a splash load can also end in onTimeout.
     */
    interface MediationSplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        /**
         * The SplashAdWrapper forwards events only to a callback set with setInteractionCallback
         * before showSplashAd, because showing reads the callback once.
         */
        void onSplashAdLoad(SplashAdWrapper ad);
    }
}
