/*
 * Adapts a full-screen UnifiedInterstitialAD from the qq.e ad SDK to the client-bidding
 * ICBFullScreenAd contract. loadAd creates the ad and attaches three listeners that log every SDK
 * event and pass load, cache, show, click, close, video-complete, video-error and reward events to
 * the base class's call* methods. One volatile unifiedAd field is shared by readiness checks, eCPM
 * reads, bid notifications, show and destroy. Each of these returns false or 0, or does nothing,
 * while the field is null. That means before a successful Activity load, or after the onDestroy
 * task has run.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBFullScreenAd;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd.RewardBean;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBFullScreenAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class YlhFullScreenAd extends ICBFullScreenAd {
    /**
     * Volatile because it is written during load, read by pool tasks and UI-thread calls, and
     * cleared by a pool task in onDestroy.
     */
    private volatile UnifiedInterstitialAD unifiedAd;
    /**
     * Placement id copied from the request; it is used only as context in log lines.
     */
    private String adPosId;

    @Override
    public void loadInThread(Context context, Object requestBean) {
        // The cast throws ClassCastException if the caller passes any other request type.
        loadAd(context, (CBFullScreenAdRequestBean) requestBean);
    }

    public void loadAd(Context context, CBFullScreenAdRequestBean requestBean) {
        // Stored before the Activity check, so the failure log below also carries the id.
        adPosId = requestBean.ritId;
        // The SDK constructor takes an Activity. Any other Context fails at once through
        // callAdLoadFailed, and no ad is created.
        if (context instanceof Activity) {
            log("start load ");
            unifiedAd = new UnifiedInterstitialAD((Activity) context, requestBean.ritId, new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    notifyEvent("onADReceive");
                    // Receipt counts as loaded even though the video may still be caching; caching
                    // is reported separately through onVideoCached.
                    callAdLoaded();
                }

                @Override
                public void onVideoCached() {
                    notifyEvent("onVideoCached");
                    callAdVideoCache();
                }

                @Override
                public void onNoAD(AdError adError) {
                    notifyEvent("onNoAD");
                    // A null AdError falls back to the generic LOAD_ERROR code, with "no ad"
                    // appended to its message.
                    if (adError != null) {
                        callAdLoadFailed(adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                    }
                }

                @Override
                public void onADOpened() {
                    notifyEvent("onADOpened");
                }

                @Override
                public void onADExposure() {
                    notifyEvent("onADExposure");
                    // The show event is raised on exposure, not on onADOpened, which only logs.
                    callFullScreenAdShow();
                }

                @Override
                public void onADClicked() {
                    notifyEvent("onADClicked");
                    callFullScreenAdClick();
                }

                @Override
                public void onADLeftApplication() {
                    notifyEvent("onADLeftApplication");
                }

                @Override
                public void onADClosed() {
                    notifyEvent("onADClosed");
                    callFullVideoAdClosed();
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
            // Playback callbacks only log, except completion and error, which are forwarded.
            unifiedAd.setMediaListener(new UnifiedInterstitialMediaListener() {

                @Override
                public void onVideoInit() {
                    notifyEvent("onVideoInit");
                }

                @Override
                public void onVideoLoading() {
                    notifyEvent("onVideoLoading");
                }

                @Override
                public void onVideoReady(long duration) {
                    YlhFullScreenAd.this.notifyEvent("onVideoReady " + duration);
                }

                @Override
                public void onVideoStart() {
                    notifyEvent("onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    notifyEvent("onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    notifyEvent("onVideoComplete");
                    callFullVideoComplete();
                }

                @Override
                public void onVideoError(AdError adError) {
                    notifyEvent("onVideoError");
                    callFullVideoError();
                }

                @Override
                public void onVideoPageOpen() {
                    notifyEvent("onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose() {
                    notifyEvent("onVideoPageClose");
                }
            });
            // Each onReward builds a RewardBean marked verified. Amount and name come from the
            // original request, not from the SDK map; the map is kept only as customData.
            unifiedAd.setRewardListener(new ADRewardListener() {
                @Override
                public void onReward(Map<String, Object> map) {
                    notifyEvent("onReward");
                    RewardBean rewardBean = new RewardBean();
                    rewardBean.rewardVerify = true;
                    rewardBean.rewardAmount = requestBean.rewardAmount;
                    rewardBean.rewardName = requestBean.rewardName;
                    rewardBean.customData = map;
                    callFullScreenAdRewardVerify(rewardBean);
                }
            });
            // Starts the full-screen load; the outcome arrives through the listeners attached
            // above.
            unifiedAd.loadFullScreenAD();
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
        // May block the caller for up to 500 ms while isAdValid waits on the pool.
        boolean isAdValid = isAdValid();
        log("isReadyStatus = " + isAdValid);
        return isAdValid;
    }

    @Override
    public double getECPM() {
        // With no ad the value is 0, and negatives are clamped, so an SDK value of -1 is reported
        // as 0.
        double ecpm = (unifiedAd != null) ? unifiedAd.getECPM() : 0;
        log("getECPM = " + ecpm);
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double winPrice, int lossReason, Map<String, Object> extra) {
        log("receiveBidResult " + isWin);
        // Bid results are dropped when nothing was loaded or the ad was already destroyed.
        if (unifiedAd == null) {
            return;
        }
        if (isWin) {
            // The cast truncates the price, so 12.9 is sent as 12.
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
                // A missing ad counts as invalid instead of throwing inside the task.
                return unifiedAd == null ? false : unifiedAd.isValid();
            }
        });
        try {
            // A timeout, an interruption or an exception thrown by isValid all land in the catch
            // and yield false.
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
        // With no loaded ad, show is skipped silently and no event is raised.
        if (unifiedAd != null) {
            unifiedAd.showFullScreenAD(activity);
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // Destruction is asynchronous, so unifiedAd stays set until the pool task runs, and calls
        // made just after onDestroy can still see the old ad.
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // A repeated onDestroy finds the field null and does nothing.
                if (unifiedAd != null) {
                    unifiedAd.destroy();
                    unifiedAd = null;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The resume and pause hooks only log.
        log("onResume");
    }

    @Override
    public void onPause() {
        log("onPause");
    }

    private void log(String message) {
        YlhLogger.logDebug("YLHFullScreenAd", adPosId, message);
    }
}
