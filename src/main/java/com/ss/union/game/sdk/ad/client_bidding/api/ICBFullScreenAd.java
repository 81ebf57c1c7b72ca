/*
 * A network's full-screen ad subclass calls these callX methods as its SDK events happen. Each one
 * reads the listener held by ICBBaseAd and posts one matching *UIThread call through
 * CBThreadUtils.runOnUIThread. The listener covers load results, show, click, close, skip,
 * completion, video error and reward verification.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

/**
 * Entry class of one network's full-screen video ad; a network extends it. Each
 * callX forwards an event to the listener on the UI thread.
 */
public abstract class ICBFullScreenAd extends ICBBaseAd<Object, ICBFullScreenAd.OnFullScreenAdListener> {

    public void callAdLoaded() {
        // Copying the field to a final local lets the runnable capture it. It also keeps the null
        // check and the later call on the same listener, even if mListener changes before the post
        // runs.
        final OnFullScreenAdListener listener = mListener;
        // If no listener is set at call time, the event is dropped rather than queued, so a
        // listener set afterwards never sees it.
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
     * code and msg are captured as final, so the listener receives the values given at call time.
     */
    public void callAdLoadFailed(final int code, final String msg) {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadFailedUIThread(code, msg);
                }
            });
        }
    }

    public void callFullScreenAdShow() {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFullScreenAdShowUIThread();
                }
            });
        }
    }

    public void callFullScreenAdClick() {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFullScreenAdClickUIThread();
                }
            });
        }
    }

    public void callFullVideoAdClosed() {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFullVideoAdClosedUIThread();
                }
            });
        }
    }

    public void callFullScreenAdSkipped() {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFullScreenAdSkippedUIThread();
                }
            });
        }
    }

    public void callFullVideoComplete() {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFullVideoCompleteUIThread();
                }
            });
        }
    }

    /**
     * Reports a playback error with no code or message, unlike callAdLoadFailed.
     */
    public void callFullVideoError() {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFullVideoErrorUIThread();
                }
            });
        }
    }

    /**
     * A full-screen ad can also deliver a reward, passing the RewardBean defined on ICBRewardAd
     * unchanged to the listener.
     */
    public void callFullScreenAdRewardVerify(final ICBRewardAd.RewardBean rewardBean) {
        final OnFullScreenAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFullScreenAdRewardVerifyUIThread(rewardBean);
                }
            });
        }
    }

    /**
     * Only the *UIThread methods need implementing; they always run on the UI thread.
     */
    public static abstract class OnFullScreenAdListener {

        /**
         * Each abstract method matches exactly one callX method above. A subclass must implement
         * all nine, since none has a default body.
         */
        public abstract void onAdLoadedUIThread();

        public abstract void onAdLoadFailedUIThread(int code, String msg);

        public abstract void onFullScreenAdShowUIThread();

        public abstract void onFullScreenAdClickUIThread();

        public abstract void onFullVideoAdClosedUIThread();

        public abstract void onFullScreenAdSkippedUIThread();

        public abstract void onFullVideoCompleteUIThread();

        public abstract void onFullVideoErrorUIThread();

        public abstract void onFullScreenAdRewardVerifyUIThread(ICBRewardAd.RewardBean rewardBean);
    }
}
