/*
 * Receives express-ad events from the mediation SDK for one MediationNativeAd and relays them.
 * Each event is logged and handed to a small Runnable posted through MainThreadExecutor, so the
 * caller's NativeCallback runs on the main thread. Show, click and render-failure events are also
 * reported through AdMediationReporter right away. Each report is tagged with the ad's codeID, or
 * with an empty string when the DTO is null.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.report.AdMediationReporter;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

public class NativeExpressListener implements GMNativeExpressAdListener {
    /**
     * Public so the posted runnables can reach both the ad and the callback.
     */
    public final MediationNativeAd mediationNativeAd;
    public final LGMediationAdNativeAd.NativeCallback callback;

    public NativeExpressListener(MediationNativeAd mediationNativeAd, LGMediationAdNativeAd.NativeCallback callback) {
        this.mediationNativeAd = mediationNativeAd;
        this.callback = callback;
    }

    @Override
    public void onAdShow() {
        MediationAdLogger.log("nativeAd onAdShow");
        MainThreadExecutor.post(new AdShowRunnable(this));
        AdMediationReporter.reportAdShow(MediationNativeAd.getAdDto(mediationNativeAd) != null ? MediationNativeAd.getAdDto(mediationNativeAd).codeID : "", "native");
    }

    @Override
    public void onAdClick() {
        MediationAdLogger.log("nativeAd onAdClick");
        MainThreadExecutor.post(new AdClickRunnable(this));
        AdMediationReporter.reportAdClick(MediationNativeAd.getAdDto(mediationNativeAd) != null ? MediationNativeAd.getAdDto(mediationNativeAd).codeID : "", "native");
    }

    @Override
    public void onRenderSuccess(float width, float height) {
        MediationAdLogger.log("nativeAd onRenderSuccess " + ",width = " + width + ", hight = " + height);
        // Render success is not reported; the runnable stores the size on the ad before it
        // notifies the caller.
        MainThreadExecutor.post(new RenderSuccessRunnable(this, width, height));
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        MediationAdLogger.log("nativeAd onRenderFail");
        MainThreadExecutor.post(new RenderFailRunnable(this, view, message, code));
        // The report uses a fixed code and message, not the code and message the SDK passed in.
        AdMediationReporter.reportAdError(MediationNativeAd.getAdDto(mediationNativeAd) != null ? MediationNativeAd.getAdDto(mediationNativeAd).codeID : "", "native", String.valueOf(-99997), "未知错误");
    }
}
