/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): a full-screen video.
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends KsAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    KsFullScreenVideoAd(long posId, int ecpm) {
        super(posId, ecpm);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity and config are ignored and nothing appears on screen, unlike the real SDK,
     * which opens its own full-screen player.
     */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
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
    }

    @Override
    public void skip() {
        listener.onSkippedVideo();
    }

    @Override
    public void close() {
        listener.onPageDismiss();
    }
}
