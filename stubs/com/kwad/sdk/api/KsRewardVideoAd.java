/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): a reward video. Show starts it; its
 * reward is verified only when the caller plays it to its end.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends KsAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }

    KsRewardVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so no play-again events ever come, unlike the real SDK, which
     * reports the extra ad's events to it.
     */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown || listener == null) {
            return;
        }
        markShown();
        listener.onVideoPlayStart();
    }

    @Override
    public void click() {
        listener.onAdClicked();
    }

    @Override
    public void playToEnd() {
        listener.onVideoPlayEnd();
        listener.onRewardVerify();
    }

    @Override
    public void skip() {
        listener.onVideoSkipToEnd(0);
    }

    @Override
    public void close() {
        listener.onPageDismiss();
    }
}
