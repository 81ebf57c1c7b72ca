/*
 * Relays one network's reward video events, including the granted reward, to the mediation-side
 * listener on the UI thread. A network subclass calls the callX method for each event from any
 * thread. Each method reads the listener once, skips the event when none is set, and routes
 * delivery through CBThreadUtils.runOnUIThread. That call runs inline on the UI thread and posts
 * otherwise. The video-cache event alone also goes through the base class before the listener is
 * told.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

/**
 * Entry class of one network's reward video ad; a network extends it. Each callX
 * forwards an event to the listener on the UI thread.
 */
public abstract class ICBRewardAd extends ICBBaseAd<Object, ICBRewardAd.OnRewardAdListener> {

    /**
     * The reward a finished video grants.
     */
    public static class RewardBean {
        /**
         * Passed to the listener as the network set it; nothing in this class checks or changes
         * it.
         */
        public boolean rewardVerify;
        public String rewardName;
        /**
         * A float here, while the reward requested in CBRewardAdRequestBean is an int.
         */
        public float rewardAmount;
        /**
         * This class only carries the map; whether it is filled or null depends on the network
         * subclass that builds the bean.
         */
        public Map<String, Object> customData;
    }

    public void callAdLoaded() {
        // Read once into an effectively final local so the Runnable can capture it; a posted
        // delivery goes to this listener even if mListener is replaced before the post runs.
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadedUIThread();
                }
            });
        }
    }

    public void callAdLoadFailed(final int code, final String msg) {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadFailedUIThread(code, msg);
                }
            });
        }
    }

    @Override
    public void callAdVideoCache() {
        // The base class handles the cached video first, so its work is done before the listener
        // delivery is run or posted.
        super.callAdVideoCache();
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onAdVideoCacheUIThread();
                }
            });
        }
    }

    public void callRewardedAdShow() {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedAdShowUIThread();
                }
            });
        }
    }

    public void callRewardedAdClick() {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardClickUIThread();
                }
            });
        }
    }

    public void callRewardedAdClosed() {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedAdClosedUIThread();
                }
            });
        }
    }

    /**
     * The bean is delivered by reference, so the listener sees the same object the network built,
     * possibly after a post.
     */
    public void callRewardVerify(final RewardBean rewardBean) {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVerifyUIThread(rewardBean);
                }
            });
        }
    }

    public void callSkippedVideo() {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onSkippedVideoUIThread();
                }
            });
        }
    }

    /**
     * Video complete and reward verify are separate calls; completion does not imply a verified
     * reward here.
     */
    public void callVideoComplete() {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoCompleteUIThread();
                }
            });
        }
    }

    /**
     * Carries no code or message, unlike callAdLoadFailed.
     */
    public void callVideoError() {
        OnRewardAdListener listener = mListener;
        if (listener != null) {
            CBThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoErrorUIThread();
                }
            });
        }
    }

    /**
     * Only the *UIThread methods need implementing; they always run on the UI thread.
     */
    public static abstract class OnRewardAdListener {

        public abstract void onAdLoadedUIThread();

        public abstract void onAdLoadFailedUIThread(int code, String msg);

        public abstract void onAdVideoCacheUIThread();

        public abstract void onRewardedAdShowUIThread();

        public abstract void onRewardClickUIThread();

        public abstract void onRewardedAdClosedUIThread();

        public abstract void onRewardVerifyUIThread(RewardBean rewardBean);

        public abstract void onSkippedVideoUIThread();

        public abstract void onVideoCompleteUIThread();

        public abstract void onVideoErrorUIThread();
    }
}
