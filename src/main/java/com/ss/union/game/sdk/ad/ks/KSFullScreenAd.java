/*
 * Adapts a ks full-screen video ad to the client-bidding full-screen interface. loadInThread hands
 * the request to loadAd, which asks KsLoadManager for an ad. Its callbacks store the first
 * returned ad in ksFullScreenVideoAd and report cache, load or failure to the base class. Every
 * other method reads that stored ad: price, readiness, bid reporting and showing do nothing useful
 * until a load has succeeded, and onDestroy clears it. The static notify and log helpers let the
 * anonymous listeners reach the inherited call methods and the instance logger.
 */
package com.ss.union.game.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBFullScreenAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.List;
import java.util.Map;

public class KSFullScreenAd extends ICBFullScreenAd {

    /**
     * Set only by setKsAd from the load callbacks and cleared by onDestroy; null means no ad is
     * available.
     */
    private KsFullScreenVideoAd ksFullScreenVideoAd;
    /**
     * Copied from requestBean.ritId in loadAd and used both as the ks scene id and as log context.
     */
    private String posId;
    /**
     * Kept so that showInUIThread can read the landscape flag.
     */
    private CBFullScreenAdRequestBean requestBean;

    @Override
    public double getECPM() {
        // When no ad is loaded the price is 0 rather than an exception.
        double ecpm = ksFullScreenVideoAd != null ? ksFullScreenVideoAd.getECPM() : 0;
        log(ecpm + "");
        // Negative prices from the SDK are clamped, so -5 is reported as 0.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // Requires both a loaded ad and the SDK's own availability check.
        boolean isReady = ksFullScreenVideoAd != null && ksFullScreenVideoAd.isAdEnable();
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void loadInThread(Context context, Object requestBean) {
        // The request object must be a CBFullScreenAdRequestBean; any other type fails the cast.
        loadAd(context, (CBFullScreenAdRequestBean) requestBean);
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // Dropping the reference makes later readiness, price and show calls behave as if nothing
        // was loaded.
        ksFullScreenVideoAd = null;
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
        if (ksFullScreenVideoAd != null) {
            if (isWin) {
                // On a win the SDK is told this ad's price, truncated and lowered by one, so 150.6
                // is sent as 149.
                ksFullScreenVideoAd.setBidEcpm(BiddingResultUtils.getWinEcpm(posId,getECPM()));
            } else {
                // On a loss the framework reason code is translated and the runner-up price is
                // passed in truncated form.
                ksFullScreenVideoAd.reportAdExposureFailed(BiddingResultUtils.mapLossReason(loseReason), BiddingResultUtils.buildLoseReason(posId,secondPrice));
            }
        } else {
            log("receiveBidResultInUIThread ksFullScreenVideoAd is null");
        }
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (ksFullScreenVideoAd != null) {
            log("showInUIThread");
            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(requestBean != null && requestBean.isLandscape)
                    .build();
            // The listener is attached before showing so that callbacks raised during playback are
            // forwarded to the base class.
            ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                    new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            logFromListener(KSFullScreenAd.this, "onAdClicked");
                            notifyAdClick(KSFullScreenAd.this);
                        }

                        @Override
                        public void onPageDismiss() {
                            logFromListener(KSFullScreenAd.this, "");
                            notifyAdClosed(KSFullScreenAd.this);
                        }

                        @Override
                        public void onSkippedVideo() {
                            logFromListener(KSFullScreenAd.this, "onSkippedVideo");
                            notifyAdSkipped(KSFullScreenAd.this);
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            logFromListener(KSFullScreenAd.this, "onVideoComplete");
                            notifyVideoComplete(KSFullScreenAd.this);
                        }

                        @Override
                        public void onVideoPlayError(int code, int extra) {
                            logFromListener(KSFullScreenAd.this, "onVideoPlayError params1 = " + code + "---params2 = " + extra);
                            notifyVideoError(KSFullScreenAd.this);
                        }

                        @Override
                        public void onVideoPlayStart() {
                            logFromListener(KSFullScreenAd.this, "");
                            // The start of playback is the point reported as the ad being shown.
                            notifyAdShow(KSFullScreenAd.this);
                        }
                    });

            ksFullScreenVideoAd.showFullScreenVideoAd(activity, videoPlayConfig);
        } else {
            log("showInUIThread error ksFullScreenVideoAd is null");
        }
    }

    public void loadAd(Context context, CBFullScreenAdRequestBean requestBean) {
        posId = requestBean.ritId;
        this.requestBean = requestBean;
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager != null) {
            log("start load");
            // posId must hold a decimal number, or Long.parseLong throws NumberFormatException; a
            // null requestBean fails earlier, at the ritId read.
            loadManager.loadFullScreenVideoAd(new KsScene.Builder(Long.parseLong(posId)).build(), new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    logFromListener(KSFullScreenAd.this, "onError code = " + code + "---message = " + msg);
                    notifyLoadFailedOnError(KSFullScreenAd.this, code, msg);
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    logFromListener(KSFullScreenAd.this, "onFullScreenVideoAdLoad list.size = " + (list == null ? 0 : list.size()));
                    if (list != null && list.size() > 0) {
                        setKsAd(KSFullScreenAd.this, list.get(0));
                        notifyAdVideoCache(KSFullScreenAd.this);
                    } else {// 空字段 兜底
                        // A null or empty list is turned into a load failure with the generic load
                        // error code.
                        notifyLoadFailedEmpty(KSFullScreenAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "");
                    }
                }

                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
                    logFromListener(KSFullScreenAd.this, "onFullScreenVideoResult list.size = " + (list == null ? 0 : list.size()));
                    if (list != null && list.size() > 0) {
                        setKsAd(KSFullScreenAd.this, list.get(0));
                        notifyAdLoaded(KSFullScreenAd.this);
                    } else { // 空字段 兜底
                        notifyResultLoadFailed(KSFullScreenAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "");
                    }
                }
            });
        } else {
            log("loadInThread error loadManager is null");
            // Without a load manager the load fails at once with the generic code and a suffix
            // explaining why.
            notifyLoadFailedOnError(this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "loadManager is null");
        }
    }

    private void log(String msg) {
        KSLogger.log("KSFullScreenAd", posId, msg);
    }

    /**
     * Static so that the anonymous listeners can assign the field through an explicit instance
     * reference.
     */
    private static KsFullScreenVideoAd setKsAd(KSFullScreenAd ksFullScreenAd, KsFullScreenVideoAd ad) {
        ksFullScreenAd.ksFullScreenVideoAd = ad;
        return ad;
    }

    private static void notifyAdVideoCache(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callAdVideoCache();
    }

    private static void notifyAdClick(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callFullScreenAdClick();
    }

    private static void notifyAdClosed(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callFullVideoAdClosed();
    }

    private static void notifyVideoError(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callFullVideoError();
    }

    private static void notifyVideoComplete(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callFullVideoComplete();
    }

    private static void notifyAdShow(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callFullScreenAdShow();
    }

    private static void notifyAdSkipped(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callFullScreenAdSkipped();
    }

    private static void notifyAdLoaded(KSFullScreenAd ksFullScreenAd) {
        ksFullScreenAd.callAdLoaded();
    }

    /**
     * All three failure helpers end in the same callAdLoadFailed call; they differ only in which
     * path calls them.
     */
    private static void notifyResultLoadFailed(KSFullScreenAd ksFullScreenAd, int code, String message) {
        ksFullScreenAd.callAdLoadFailed(code, message);
    }

    private static void notifyLoadFailedEmpty(KSFullScreenAd ksFullScreenAd, int code, String message) {
        ksFullScreenAd.callAdLoadFailed(code, message);
    }

    private static void notifyLoadFailedOnError(KSFullScreenAd ksFullScreenAd, int code, String message) {
        ksFullScreenAd.callAdLoadFailed(code, message);
    }

    private static void logFromListener(KSFullScreenAd ksFullScreenAd, String msg) {
        ksFullScreenAd.log(msg);
    }
}
