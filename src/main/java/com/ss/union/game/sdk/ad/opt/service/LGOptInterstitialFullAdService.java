/*
 * Declares the opt interstitial-full contract: readiness is asked per rit, and show takes a
 * request with a listener. The listener reports show, show failure, click, close and skip,
 * matching the events InterstitialFullAd forwards.
 */
package com.ss.union.game.sdk.ad.opt.service;

import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;

/**
 * Opt interstitial-full ads: shown by rit with the fallback rit behind it.
 */
public interface LGOptInterstitialFullAdService {

    boolean isReadyInterstitialFullAd(String ritId);

    void showInterstitialFullAd(LGOptMediationAdRequestInterstitialFull request, OptMediationInterstitialFullAdListener listener);

    interface OptMediationInterstitialFullAdListener {
        void onInterstitialFullShow(String ecpmInfo);

        void onInterstitialFullShowFail(int code, String message);

        void onInterstitialFullClick();

        void onInterstitialFullClosed();

        void onInterstitialFullSkip();
    }
}
