/*
 * Runs a rewarded video load across every source configured for a mediation slot, keeps the single
 * highest-eCPM ad that loads, and reports it to the mediation base class. The load is moved onto
 * the UI thread, and each source gets a listener: load callbacks update the pending list and the
 * chosen ad, while playback callbacks are passed on to the base class's reward callbacks. The
 * result is posted when every source has answered or when the main-thread timeout fires. Sources
 * that lose, fail or are still pending at that point are sent a losing bid result. Show, lifecycle
 * and bid-result calls are then forwarded to the chosen ad only.
 */
package com.ss.union.game.sdk.ad.client_bidding.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.ss.union.game.sdk.ad.client_bidding.config.CBRitConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBRewardAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdRitBean;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBBaseAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBBiddingLossReason;
import com.ss.union.game.sdk.ad.client_bidding.util.CBLogger;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds per-load state, so each instance serves one load.
 */
public class CBRewardAdapter extends GMCustomRewardAdapter {

    private String slotId = "";

    /**
     * Current highest-eCPM ad among those that have loaded; it stays null until a source succeeds,
     * and while it is null, show and lifecycle calls do nothing.
     */
    private ICBRewardAd chosenAd;
    /**
     * Sources still waiting for a load callback; this list is cleared when a result is posted
     * while any remain.
     */
    private final List<ICBRewardAd> loadingAds = new LinkedList<>();
    /**
     * Guards against a timeout runnable that still runs after stopTimeout has been called.
     */
    private boolean timeoutStopped = false;

    /**
     * Main-looper handler, so the timeout runs on the thread the listener callbacks use.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once true, later load success or failure callbacks are ignored because the result has
     * already been posted.
     */
    private boolean timedOut = false;

    /**
     * Posts the result with whatever ad has been chosen so far; postLoadResult then sends a
     * time-out loss to every source still pending.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            log("timeout runnable run " + timeoutStopped);
            if (timeoutStopped) {
                return;
            }
            timedOut = true;
            postLoadResult();
        }
    };

    /**
     * Ready only when an ad was chosen and that ad itself reports ready.
     */
    @Override
    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        if (chosenAd != null && chosenAd.isReadyStatus()) {
            log("isReady = true");
            return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            log("isReady = false");
            return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(final Context context, final GMAdSlotRewardVideo adSlot, final GMCustomServiceConfig serviceConfig) {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadAds(context, adSlot, serviceConfig);
            }
        });
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        if (null != chosenAd) {
            chosenAd.onDestroy();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
        if (null != chosenAd) {
            chosenAd.onPause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
        if (null != chosenAd) {
            chosenAd.onResume();
        }
    }

    /**
     * The base class is told first; the result is then passed to the chosen ad only, since losing
     * sources were already told in handleAdLoaded or postLoadResult.
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        log("receiveBidResult win = " + win + " winnerPrice = " + winnerPrice + " loseReason = " + loseReason);
        if (null != chosenAd) {
            chosenAd.receiveBidResult(win, winnerPrice, loseReason, extra);
        }
    }

    @Override
    public void showAd(Activity activity) {
        log("start showAd");
        if (null != chosenAd) {
            chosenAd.show(activity);
        }
    }

    /**
     * Checks run in order: context, slot, config, then the slot's sources, and each failure
     * reports an error and returns before the timeout starts.
     */
    private void loadAds(Context context, GMAdSlotRewardVideo adSlot, GMCustomServiceConfig serviceConfig) {
        if (null == context) {
            log("context is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "context is null"));
            return;
        }
        if (null == adSlot) {
            log("adSlot is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "adSlot is null"));
            return;
        }
        if (null == serviceConfig) {
            log("serviceConfig is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "service config is null"));
            return;
        }
        slotId = serviceConfig.getADNNetworkSlotId();
        log("ad start Load");
        List<CBAdRitBean.Rit> rits = CBRitConfig.getRits(slotId);
        if (null == rits || rits.size() <= 0) {
            log("find rits is empty");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + serviceConfig.getADNNetworkSlotId() + " can not find rits: " + slotId));
            return;
        }
        // Started before any source loads, so the result is posted within the configured time even
        // if a source never calls back.
        startTimeout();
        for (final CBAdRitBean.Rit rit : rits) {
            if (null == rit) {
                log("skip load, because rit is null");
                continue;
            }
            if (null == rit.adnType) {
                log("skip load, because rit.adnType is null = " + rit);
                continue;
            }
            final ICBRewardAd rewardAd = rit.adnType.createRewardAd();
            if (null != rewardAd) {
                log("start load " + rit);
                // Added to the pending list before its listener and load call, so its callbacks
                // can remove it.
                loadingAds.add(rewardAd);
                rewardAd.setListener(new ICBRewardAd.OnRewardAdListener() {
                    @Override
                    public void onRewardClickUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onRewardClickUIThread");
                        callRewardClick();
                    }

                    @Override
                    public void onRewardedAdClosedUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onRewardedAdClosedUIThread");
                        callRewardedAdClosed();
                    }

                    @Override
                    public void onRewardVerifyUIThread(final ICBRewardAd.RewardBean rewardBean) {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onRewardVerifyUIThread");
                        // Wraps the source's reward data in the mediation RewardItem; each getter
                        // reads the bean when called.
                        callRewardVerify(new RewardItem() {
                            @Override
                            public boolean rewardVerify() {
                                return rewardBean.rewardVerify;
                            }

                            @Override
                            public String getRewardName() {
                                return rewardBean.rewardName;
                            }

                            @Override
                            public float getAmount() {
                                return rewardBean.rewardAmount;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return rewardBean.customData;
                            }
                        });
                    }

                    @Override
                    public void onRewardedAdShowUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onRewardedAdShowUIThread");
                        callRewardedAdShow();
                    }

                    @Override
                    public void onSkippedVideoUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onSkippedVideoUIThread");
                        callRewardSkippedVideo();
                    }

                    @Override
                    public void onVideoCompleteUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onVideoCompleteUIThread");
                        callRewardVideoComplete();
                    }

                    @Override
                    public void onVideoErrorUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onVideoErrorUIThread");
                        callRewardVideoError();
                    }

                    @Override
                    public void onAdVideoCacheUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onAdVideoCacheUIThread");
                        // A cache event is only passed on if it comes from the chosen ad after
                        // loading has finished; see postAdCached.
                        postAdCached(rewardAd);
                    }

                    @Override
                    public void onAdLoadedUIThread() {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onAdLoadedUIThread");
                        // After the timeout this source is not compared, so it is neither chosen
                        // nor sent a loss result.
                        if (isTimedOut()) {
                            log("onAdLoadedUIThread timeout");
                            return;
                        }
                        // Removed before being compared, so the completion check that follows can
                        // see an empty list.
                        loadingAds.remove(rewardAd);
                        handleAdLoaded(rewardAd);
                        checkAllLoadingFinish();
                    }

                    @Override
                    public void onAdLoadFailedUIThread(int code, String msg) {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onAdLoadFailedUIThread code = " + code + " msg = " + msg);
                        if (isTimedOut()) {
                            log("onAdLoadFailedUIThread timeout");
                            return;
                        }
                        // A failed source is told it lost with NO_AD before being dropped from the
                        // pending list.
                        rewardAd.receiveBidResult(false, 0,
                                CBBiddingLossReason.NO_AD.getLossReason(), null);
                        loadingAds.remove(rewardAd);
                        checkAllLoadingFinish();
                    }
                });
                CBBaseAdRequestBean requestBean = new CBRewardAdRequestBean(rit.adn_rit_id,
                        adSlot.getRewardAmount(), adSlot.getRewardName(), adSlot.isMuted());
                // Sets the landscape flag only when the slot's orientation value equals 2.
                requestBean.isLandscape = adSlot.getOrientation() == 2;
                rewardAd.load(context, requestBean);
            } else {
                log("skip load, because createRewardAd is null");
            }
        }
        // If no source could be created, the pending list is already empty, so this fails with "no
        // ad" right away and cancels the timeout.
        checkAllLoadingFinish();
    }

    private boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Passes the cache event on only once nothing is pending and the ad is the chosen one, and
     * only if it reports a cached video. An early cache event from the eventual winner is sent
     * again at result time, because postLoadResult calls this.
     */
    private void postAdCached(ICBRewardAd rewardAd) {
        if (loadingAds.isEmpty() && chosenAd == rewardAd) {
            if (chosenAd.isAdVideoCached()) {
                log("postAdCached");
                callAdVideoCache();
            }
        }
    }

    /**
     * Bidding mode holds when the base class's bidding type equals 1; it decides whether success
     * carries the eCPM.
     */
    private boolean isBidding() {
        return getBiddingType() == 1;
    }

    private void stopTimeout() {
        log("stop timeout");
        timeoutStopped = true;
        handler.removeCallbacks(timeoutRunnable);
    }

    private void startTimeout() {
        long timeout = CBRitConfig.getTimeout();
        log("start timeout " + timeout);
        handler.postDelayed(timeoutRunnable, timeout);
    }

    /**
     * Keeps the higher eCPM: with the chosen ad at 10, a new ad at 12 takes its place and the old
     * one gets LOW_PRICE, while a new ad at 10 or less gets LOW_PRICE itself, so on a tie the
     * earlier ad stays.
     */
    private void handleAdLoaded(ICBRewardAd rewardAd) {
        if (null == chosenAd) {
            log("handledAdLoaded mChosenNetwork is null, select it");
            chosenAd = rewardAd;
            return;
        }
        if (rewardAd.getECPM() > chosenAd.getECPM()) {
            log("handledAdLoaded mChosenNetwork is small adnNetwork");
            chosenAd.receiveBidResult(false, 0,
                    CBBiddingLossReason.LOW_PRICE.getLossReason(), null);
            chosenAd = rewardAd;
            return;
        }
        log("handledAdLoaded adnNetwork  is small mChosenNetwork");
        rewardAd.receiveBidResult(false, 0,
                CBBiddingLossReason.LOW_PRICE.getLossReason(), null);
    }

    /**
     * Runs after each load callback and once after the loop; it stops the timeout and posts the
     * result only when nothing is pending.
     */
    private void checkAllLoadingFinish() {
        if (loadingAds.isEmpty()) {
            log("checkAllLoadingFinish mLoadingAdapterList is empty");
            stopTimeout();
            postLoadResult();
        } else {
            log("checkAllLoadingFinish mLoadingAdapterList is not empty");
        }
    }

    /**
     * Reports success (with the chosen eCPM in bidding mode) or a "no ad" failure, then sends
     * TIME_OUT losses to every source still pending, which happens only on the timeout path.
     */
    private void postLoadResult() {
        if (null == chosenAd) {
            log("postLoadResult mChosenNetwork is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad"));
        } else {
            if (isBidding()) {
                double ecpm = chosenAd.getECPM();
                log("postLoadResult callLoadSuccess ecpm = " + ecpm);
                callLoadSuccess(ecpm);
            } else {
                log("postLoadResult callLoadSuccess");
                callLoadSuccess();
            }
        }
        if (!loadingAds.isEmpty()) {
            log("postLoadResult mLoadingAdapterList is not empty");
            for (ICBRewardAd rewardAd : loadingAds) {
                rewardAd.receiveBidResult(false, 0, CBBiddingLossReason.TIME_OUT.getLossReason(), null);
            }
            loadingAds.clear();
        }
        // Replays a cache event that arrived while other sources were still loading, now that the
        // chosen ad is final.
        if (null != chosenAd) {
            postAdCached(chosenAd);
        }
    }

    private void log(String message) {
        CBLogger.log("CBRewardAdapter", slotId, message);
    }
}
