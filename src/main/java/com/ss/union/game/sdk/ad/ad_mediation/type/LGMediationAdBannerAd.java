/*
 * Exposes a loaded banner's readiness, eCPM, placement and removal, plus an InteractionCallback
 * for its events.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMAdEcpmInfo;

/**
 * A loaded mediation banner, shown in a parent or over an activity's content at an offset.
 */
public interface LGMediationAdBannerAd {

    GMAdEcpmInfo getEcpm();

    /**
     * Returns the pre-eCPM as a String, while getEcpm returns the SDK's GMAdEcpmInfo.
     */
    String getPreEcpm();

    boolean isReady();

    void remove();

    void setInteractionCallback(InteractionCallback callback);

    void show(Activity activity, int offsetX, int offsetY);

    void show(ViewGroup parent);

    interface InteractionCallback {
        /** ecpmInfo: the shown ad's eCPM as JSON. */
        void onAdShow(String ecpmInfo);

        /**
         * Carries an int code and a message, the same pair the load listeners' onError receives.
         */
        void onAdShowFail(int code, String message);

        void onAdClicked();

        void onAdClosed();

        void onAdOpened();

        void onAdLeftApplication();
    }
}
