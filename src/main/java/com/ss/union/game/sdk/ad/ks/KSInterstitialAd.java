/*
 * Adapts a ks interstitial ad to the client-bidding interstitial interface. loadInThread passes
 * the request to loadAd, whose KsLoadManager listener keeps the first returned ad in
 * ksInterstitialAd and reports loaded or failed to the base class. Price, readiness, bid reporting
 * and showing all read that field and do nothing useful while it is null, and onDestroy clears it.
 * Static helpers let the anonymous listeners reach the inherited call methods and the instance
 * logger.
 */
package com.ss.union.game.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.List;
import java.util.Map;

public class KSInterstitialAd extends ICBInterstitialAd {

    /**
     * Assigned only by setKsAd from onInterstitialAdLoad and cleared by onDestroy.
     */
    private KsInterstitialAd ksInterstitialAd;
    /**
     * Taken from requestBean.ritId and used as the scene id and as log context.
     */
    private String posId;

    @Override
    public double getECPM() {
        double ecpm = ksInterstitialAd != null ? ksInterstitialAd.getECPM() : 0;
        log(ecpm + "");
        // Negative SDK prices are clamped, so -3 is reported as 0; having no ad also gives 0.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // Unlike the full-screen wrapper, readiness here only checks whether an ad has been
        // stored; the SDK is not asked.
        boolean isReady = ksInterstitialAd != null;
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void loadInThread(Context context, Object requestBean) {
        // The request must be a CBInterstitialAdRequestBean, or the cast throws.
        loadAd(context, (CBInterstitialAdRequestBean) requestBean);
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        ksInterstitialAd = null;
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double secondPrice, int loseReason, Map<String, Object> extraParams) {
        log("receiveBidResult = " + isWin);
        if (ksInterstitialAd != null) {
            if (isWin) {
                // A win sends this ad's price truncated and lowered by one, so 80.4 is sent as 79.
                ksInterstitialAd.setBidEcpm(BiddingResultUtils.getWinEcpm(posId,getECPM()));
            } else {
                // A loss sends the mapped reason code and the runner-up price truncated to a whole
                // number.
                ksInterstitialAd.reportAdExposureFailed(BiddingResultUtils.mapLossReason(loseReason), BiddingResultUtils.buildLoseReason(posId, secondPrice));
            }
        } else {
            log("receiveBidResultInUIThread ksInterstitialAd is null");
        }
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (ksInterstitialAd != null) {
            log("showInUIThread");
            // Uses the default play config; orientation is not set from the request here.
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder().build();
            // Set before showing so that callbacks raised during display are forwarded.
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    logFromListener(KSInterstitialAd.this, "onAdClicked");
                    notifyAdClick(KSInterstitialAd.this);
                }

                // Close is forwarded from onAdClosed, while onPageDismiss is only logged.
                @Override
                public void onAdClosed() {
                    logFromListener(KSInterstitialAd.this, "");
                    notifyAdClosed(KSInterstitialAd.this);
                }

                @Override
                public void onAdShow() {
                    logFromListener(KSInterstitialAd.this, "");
                    notifyAdShow(KSInterstitialAd.this);
                }

                // This and the video callbacks below are logged but not forwarded, so the base
                // class hears only about click, show and close.
                @Override
                public void onPageDismiss() {
                    logFromListener(KSInterstitialAd.this, "onPageDismiss");
                }

                @Override
                public void onSkippedAd() {
                    logFromListener(KSInterstitialAd.this, "onSkippedAd");
                }

                @Override
                public void onVideoPlayEnd() {
                    logFromListener(KSInterstitialAd.this, "onVideoComplete");
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    logFromListener(KSInterstitialAd.this, "onVideoPlayError params1 = " + code + "---params2 = " + extra);
                }

                @Override
                public void onVideoPlayStart() {
                    logFromListener(KSInterstitialAd.this, "onVideoPlayStart");
                }
            });

            ksInterstitialAd.showInterstitialAd(activity, videoPlayConfig);
        } else {
            log("showInUIThread error ksInterstitialAd is null");
        }
    }

    public void loadAd(Context context, CBInterstitialAdRequestBean requestBean) {
        posId = requestBean.ritId;
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            log("start load");
            // posId must hold a decimal number, or Long.parseLong throws NumberFormatException
            // before any request is sent.
            loadManager.loadInterstitialAd(new KsScene.Builder(Long.parseLong(posId)).build(), new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int code, String msg) {
                    logFromListener(KSInterstitialAd.this, "onError code = " + code + "---message = " + msg);
                    notifyLoadFailedOnError(KSInterstitialAd.this, code, msg);
                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    logFromListener(KSInterstitialAd.this, "onInterstitialAdLoad list.size = " + (list == null ? 0 : list.size()));
                    if (list != null && list.size() > 0) {
                        // Only the first ad in the list is kept; any others are ignored.
                        setKsAd(KSInterstitialAd.this, list.get(0));
                        notifyAdLoaded(KSInterstitialAd.this);
                    }else {// 空字段 兜底
                        // A null or empty list becomes a load failure with the generic load error.
                        notifyLoadFailedEmpty(KSInterstitialAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "");
                    }
                }

                @Override
                public void onRequestResult(int num) {
                    // The request count is only logged; the load outcome is decided by
                    // onInterstitialAdLoad or onError.
                    logFromListener(KSInterstitialAd.this, "onRequestResult num = " + num);
                }
            });
        } else {
            log("loadInThread error loadManager is null");
            // Without a load manager the load fails straight away, with a suffix explaining why.
            notifyLoadFailedOnError(this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "loadManager is null");
        }
    }


    private void log(String msg) {
        KSLogger.log("KSInterstitialAd", posId, msg);
    }


    /**
     * Static so that the anonymous listener can write the field through an explicit instance.
     */
    private static KsInterstitialAd setKsAd(KSInterstitialAd ksInterstitialAd, KsInterstitialAd ad) {
        ksInterstitialAd.ksInterstitialAd = ad;
        return ad;
    }

    private static void notifyAdClick(KSInterstitialAd ksInterstitialAd) {
        ksInterstitialAd.callInterstitialAdClicked();
    }

    private static void notifyAdShow(KSInterstitialAd ksInterstitialAd) {
        ksInterstitialAd.callInterstitialAdShow();
    }

    private static void notifyAdClosed(KSInterstitialAd ksInterstitialAd) {
        ksInterstitialAd.callInterstitialAdClosed();
    }

    private static void notifyAdLoaded(KSInterstitialAd ksInterstitialAd) {
        ksInterstitialAd.callAdLoaded();
    }

    private static void notifyLoadFailedEmpty(KSInterstitialAd ksInterstitialAd, int code, String message) {
        ksInterstitialAd.callAdLoadFailed(code, message);
    }

    private static void notifyLoadFailedOnError(KSInterstitialAd ksInterstitialAd, int code, String message) {
        ksInterstitialAd.callAdLoadFailed(code, message);
    }

    private static void logFromListener(KSInterstitialAd ksInterstitialAd, String msg) {
        ksInterstitialAd.log(msg);
    }
}
