/*
 * Exposes a loaded reward video: readiness and eCPM checks, showing with or without a scene,
 * destroy, and an InteractionCallback that also reports reward verification.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.TTAdConstant;

/**
 * A loaded mediation reward video. Events reach the callback on the main thread.
 */
public interface LGMediationAdRewardVideoAd {

    void destroy();

    GMAdEcpmInfo getEcpm();

    String getPreEcpm();

    boolean isReady();

    void setInteractionCallback(InteractionCallback callback);

    void showRewardAd(Activity activity);

    void showRewardAd(Activity activity, TTAdConstant.GroMoreRitScenes ritScenes, String customizeRitScenes);

    interface InteractionCallback {
        /** ecpmInfo: the shown ad's eCPM as JSON. */
        void onRewardedAdShow(String ecpmInfo);

        void onRewardedAdShowFail(int code, String message);

        void onRewardClick();

        void onRewardedAdClosed();

        void onVideoComplete();

        void onVideoError();

        /**
         * Carries a verify flag, the amount as a float and the name, while the request DTO holds
         * rewardAmount as an int.
         */
        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
