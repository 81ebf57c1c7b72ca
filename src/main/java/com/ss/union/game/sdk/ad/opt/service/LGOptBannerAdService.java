/*
 * Declares the opt banner contract: readiness takes no rit, show takes a request and a listener,
 * and removal is keyed by rit. Its listener mirrors the banner interaction events, with show
 * failures reported through onAdShowFail.
 */
package com.ss.union.game.sdk.ad.opt.service;

import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner;

/**
 * Opt banners: shown by rit with the fallback rit behind it, removed by rit.
 */
public interface LGOptBannerAdService {

    boolean isReadyBannerAd();

    void showBannerAd(LGOptMediationAdRequestBanner request, OptMediationBannerAdListener listener);

    void removeBannerAd(String ritId);

    interface OptMediationBannerAdListener {
        void onAdShow(String ecpmInfo);

        void onAdShowFail(int code, String message);

        void onAdClicked();

        void onAdOpened();

        void onAdClosed();

        void onAdLeftApplication();
    }
}
