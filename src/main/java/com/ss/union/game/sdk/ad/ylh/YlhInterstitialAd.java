/*
 * Adapts a UnifiedInterstitialAD from the qq.e ad SDK to the client-bidding ICBInterstitialAd
 * contract, in the same shape as the full-screen adapter. Here the ad is loaded with loadAD and
 * shown with show rather than the full-screen variants. The listener forwards the opened and
 * left-application events as well, and video caching is only logged. There is no media or reward
 * listener. The volatile unifiedAd field links load, validity checks, eCPM, bid notifications,
 * show and destroy, and while it is null those calls return false or 0, or do nothing.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class YlhInterstitialAd extends ICBInterstitialAd {
    /**
     * Volatile because pool tasks read it in isAdValid and clear it in onDestroy, while other
     * calls read it on the caller's thread.
     */
    private volatile UnifiedInterstitialAD unifiedAd;
    /**
     * Used only to tag log lines; it stays null until the first load.
     */
    private String posId;

    @Override
    public void loadInThread(Context context, Object requestInfo) {
        // Any request type other than CBInterstitialAdRequestBean makes the cast throw.
        loadAd(context, (CBInterstitialAdRequestBean) requestInfo);
    }

    public void loadAd(Context context, CBInterstitialAdRequestBean requestBean) {
        posId = requestBean.ritId;
        // A non-Activity Context reports LOAD_ERROR through callAdLoadFailed without creating an
        // ad.
        if (context instanceof Activity) {
            log("start load ");
            unifiedAd = new UnifiedInterstitialAD((Activity) context, requestBean.ritId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    notifyEvent("onADReceive");
                    callAdLoaded();
                }

                @Override
                public void onVideoCached() {
                    notifyEvent("onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    notifyEvent("onNoAD");
                    // When the SDK gives no AdError, the generic LOAD_ERROR code is used and "no
                    // ad" is appended to its message.
                    if (adError != null) {
                        callAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                    }
                }

                @Override
                public void onADOpened() {
                    notifyEvent("onADOpened");
                    // Unlike the full-screen adapter, opening is forwarded as its own event,
                    // separate from exposure.
                    callInterstitialAdOpened();
                }

                @Override
                public void onADExposure() {
                    notifyEvent("onADExposure");
                    callInterstitialAdShow();
                }

                @Override
                public void onADClicked() {
                    notifyEvent("onADClicked");
                    callInterstitialAdClicked();
                }

                @Override
                public void onADLeftApplication() {
                    notifyEvent("onADLeftApplication");
                    callInterstitialAdLeftApplication();
                }

                @Override
                public void onADClosed() {
                    notifyEvent("onADClosed");
                    callInterstitialAdClosed();
                }

                @Override
                public void onRenderSuccess() {
                    notifyEvent("onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    notifyEvent("onRenderFail");
                }
            });
            // Plain loadAD is used here, not the full-screen load; results come back through the
            // listener above.
            unifiedAd.loadAD();
        } else {
            log("load fail, context not is activity");
            callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "context is not Activity");
        }
    }

    private void notifyEvent(String message) {
        log(message);
    }

    @Override
    public boolean isReadyStatus() {
        // Can block for up to 500 ms, because isAdValid waits on a pool task.
        boolean isAdValid = isAdValid();
        log("isReadyStatus = " + isAdValid);
        return isAdValid;
    }

    @Override
    public double getECPM() {
        double ecpm = (unifiedAd != null) ? unifiedAd.getECPM() : 0;
        log("getECPM = " + ecpm);
        // Negative or missing eCPM is reported as 0.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double winPrice, int lossReason, Map<String, Object> extra) {
        log("receiveBidResult = " + isWin);
        // No notification is sent if the ad was never created or has already been destroyed.
        if (unifiedAd == null) {
            return;
        }
        if (isWin) {
            // The winning price is truncated to an int before it is sent.
            unifiedAd.sendWinNotification(BidNotifyUtils.buildWinInfo((int) winPrice, 0));
        } else {
            unifiedAd.sendLossNotification(BidNotifyUtils.buildLossInfo(lossReason));
        }
    }

    // Checks validity on the thread pool, waiting at most 500 ms for the answer.
    private boolean isAdValid() {
        Future<Boolean> adValidResult = CBThreadUtils.runOnThreadPool(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return unifiedAd == null ? false : unifiedAd.isValid();
            }
        });
        try {
            // Any failure, including a timeout after 500 ms, is caught and gives false.
            Boolean invoke = adValidResult.get(500, TimeUnit.MILLISECONDS);
            if (invoke != null) {
                return invoke;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showInUIThread(Activity activity) {
        log("showInUIThread");
        if (unifiedAd != null) {
            // Nothing happens if no ad has been loaded.
            unifiedAd.show(activity);
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // The ad is destroyed later on the pool, and the null check lets repeated calls pass with
        // no effect.
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (unifiedAd != null) {
                    unifiedAd.destroy();
                    unifiedAd = null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    private void log(String message) {
        YlhLogger.logDebug("YLHInterstitialAd", posId, message);
    }
}
