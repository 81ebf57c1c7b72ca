/*
 * Exposes a loaded full-screen video: readiness and eCPM checks, showing with or without a scene,
 * destroy, and an InteractionCallback for its events.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.TTAdConstant;

/**
 * A loaded mediation full-screen video. Events reach the callback on the main thread.
 */
public interface LGMediationAdFullScreenVideoAd {

    void destroy();

    GMAdEcpmInfo getEcpm();

    String getPreEcpm();

    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    void showFullScreenVideoAd(Activity activity);

    /**
     * Takes a GroMore scene constant and a custom scene string in addition to the activity.
     */
    void showFullScreenVideoAd(Activity activity, TTAdConstant.GroMoreRitScenes scenes, String customizeScenes);

    interface InteractionCallback {
        /**
         * Unlike the banner, interstitial and reward show callbacks, this one carries no eCPM
         * string.
         */
        void onFullVideoAdShow();

        void onFullVideoAdShowFail(int code, String message);

        void onFullVideoAdClick();

        void onFullVideoAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }
}
