/*
 * Exposes a loaded native express ad with three optional callbacks: NativeCallback for render,
 * show and click, VideoCallback for playback, and DislikeCallback for closes. Render results
 * arrive through NativeCallback, and the ad is shown under a parent or at margins over an
 * activity.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

/**
 * A loaded mediation native express ad: rendered, then shown in a parent or over an activity.
 */
public interface LGMediationAdNativeAd {

    void destroy();

    String getAdnName();

    GMAdEcpmInfo getEcpm();

    String getPreEcpm();

    String getSlotId();

    boolean isReady();

    void render();

    void setDislikeCallback(Activity activity, DislikeCallback callback);

    void setNativeCallback(NativeCallback callback);

    void setVideoCallback(VideoCallback callback);

    void showNativeAd(ViewGroup parent);

    void showNativeAd(Activity activity, int leftMargin, int topMargin);

    interface DislikeCallback {
        /**
         * Receives an int position and a String value.
         */
        void onClose(int position, String value);
    }

    interface NativeCallback {
        void onAdClicked();

        void onAdShow();

        /**
         * The arguments come in the order view, message, code, unlike onError's code, message.
         */
        void onRenderFail(View view, String message, int code);

        /** The rendered size in dp. */
        void onRenderSuccess(float width, float height);
    }

    interface VideoCallback {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        /**
         * Passes the mediation SDK's AdError instead of a code and message.
         */
        void onVideoError(AdError adError);
    }
}
