/*
 * Relays one network's interstitial events to the mediation-side listener so that listener code
 * always runs on the UI thread. A network subclass calls the callX method matching each event it
 * sees, from any thread. Each method reads the listener once into a local and drops the event when
 * none is set. Otherwise it hands a Runnable to CBThreadUtils.runOnUIThread, which runs it at once
 * when already on the UI thread and posts it otherwise. The listener has one abstract method per
 * event.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

/**
 * Entry class of one network's interstitial ad; a network extends it. Each callX
 * forwards an event to the listener on the UI thread.
 */
public abstract class ICBInterstitialAd extends ICBBaseAd<Object, ICBInterstitialAd.OnInterstitialAdListener> {

    public void callAdLoaded() {
        // Copied into a final local so the anonymous Runnable can capture it; a posted Runnable
        // then delivers to the listener set at call time, even if mListener changes before it
        // runs.
        final OnInterstitialAdListener listener = mListener;
        // With no listener the event is dropped, not queued, so a listener set later never sees
        // it.
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadedUIThread();
                }
            });
        }
    }

    /**
     * code and msg are final so the Runnable can capture them; they reach the listener unchanged.
     */
    public void callAdLoadFailed(final int code, final String msg) {
        final OnInterstitialAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadFailedUIThread(code, msg);
                }
            });
        }
    }

    public void callInterstitialAdShow() {
        final OnInterstitialAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdShowUIThread();
                }
            });
        }
    }

    public void callInterstitialAdClicked() {
        final OnInterstitialAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdClickUIThread();
                }
            });
        }
    }

    public void callInterstitialAdClosed() {
        final OnInterstitialAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdClosedUIThread();
                }
            });
        }
    }

    /**
     * Show, opened and left-application are separate events with no order enforced here; each is
     * forwarded when the network reports it.
     */
    public void callInterstitialAdOpened() {
        final OnInterstitialAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdOpenedUIThread();
                }
            });
        }
    }

    public void callInterstitialAdLeftApplication() {
        final OnInterstitialAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialAdLeftApplicationUIThread();
                }
            });
        }
    }

    /**
     * Only the *UIThread methods need implementing; they always run on the UI thread.
     */
    public static abstract class OnInterstitialAdListener {

        public abstract void onAdLoadedUIThread();

        public abstract void onAdLoadFailedUIThread(int code, String msg);

        public abstract void onInterstitialAdShowUIThread();

        public abstract void onInterstitialAdClickUIThread();

        public abstract void onInterstitialAdClosedUIThread();

        public abstract void onInterstitialAdOpenedUIThread();

        public abstract void onInterstitialAdLeftApplicationUIThread();
    }
}
