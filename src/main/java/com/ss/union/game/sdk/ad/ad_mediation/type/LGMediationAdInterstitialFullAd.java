/*
 * Exposes a loaded interstitial-full ad's readiness, eCPM, show and destroy, plus a callback that
 * covers show, click, close and video events.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;

/**
 * A loaded mediation interstitial-full ad. Events reach the callback on the main thread.
 */
public interface LGMediationAdInterstitialFullAd {

    void destroy();

    GMAdEcpmInfo getEcpm();

    String getPreEcpm();

    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    /**
     * This is the only show method; unlike the full-screen and reward ads, it takes no scene
     * arguments.
     */
    void showInterstitialFullAd(Activity activity);

    interface InteractionCallback {
        /** ecpmInfo: the shown ad's eCPM as JSON. */
        void onInterstitialFullShow(String ecpmInfo);

        void onInterstitialFullShowFail(int code, String message);

        void onInterstitialFullClick();

        void onInterstitialFullClosed();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }
}
