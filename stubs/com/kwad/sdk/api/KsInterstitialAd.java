/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): an interstitial.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends KsAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    KsInterstitialAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity and config are ignored and nothing appears on screen, unlike the real SDK,
     * which shows its own interstitial.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) {
            return;
        }
        markShown();
        listener.onAdShow();
        listener.onVideoPlayStart();
    }

    @Override
    public void click() {
        listener.onAdClicked();
    }

    @Override
    public void playToEnd() {
        listener.onVideoPlayEnd();
    }

    @Override
    public void skip() {
        listener.onSkippedAd();
    }

    @Override
    public void close() {
        listener.onAdClosed();
        listener.onPageDismiss();
    }
}
