/*
 * Runs a client-side auction for one interstitial slot and reports the winner to the mediation
 * framework. loadAd looks up the configured rits for the slot id, creates one ad per usable rit,
 * starts a timer and loads all the ads at once. Each load success or failure removes its ad from
 * loadingAdapters. Successful ads compete in handleAdLoaded, which keeps the higher-eCPM ad in
 * chosenAd. When the list empties, or the timer fires first, postLoadResult reports success or
 * failure, and after a time-out the timedOut flag makes late callbacks no-ops. Show, readiness,
 * lifecycle and bid-result calls go to chosenAd, while every created ad's listener relays show,
 * click and close events.
 */
package com.ss.union.game.sdk.ad.client_bidding.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.ss.union.game.sdk.ad.client_bidding.config.CBRitConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdRitBean;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBBiddingLossReason;
import com.ss.union.game.sdk.ad.client_bidding.util.CBLogger;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CBInterstitialAdapter extends GMCustomInterstitialAdapter {
    private String adnSlotId = "";
    /**
     * Ads whose load has started but not yet reported back. An empty list triggers the final
     * result, and any entries still here when the timer fires are sent a TIME_OUT loss.
     */
    private final List<ICBInterstitialAd> loadingAdapters = new LinkedList<>();
    /**
     * Current auction winner. It stays null until some ad loads, and it is the only ad used for
     * showing, readiness, lifecycle and bid-result forwarding.
     */
    private ICBInterstitialAd chosenAd;
    /**
     * Set by stopTimeout, so a timeout runnable that still runs afterwards does nothing.
     */
    private boolean timeoutStopped = false;
    /**
     * Set only when the timer fires first; from then on load callbacks return without touching the
     * list or the winner.
     */
    private boolean timedOut = false;
    /**
     * Main-looper handler, so timeoutRunnable runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        // Ready only when a winner exists and that ad itself reports ready.
        if (chosenAd != null && chosenAd.isReadyStatus()) {
            printLog("isReady = true");
            return GMAdConstant.AdIsReadyStatus.AD_IS_READY;
        }
        printLog("isReady = false");
        return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig serviceConfig) {
        // The whole load is posted through CBThreadUtils.runOnUIThread instead of running on the
        // caller's thread.
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loadAd(context, gmAdSlotInterstitial, serviceConfig);
            }
        });
    }

    @Override
    public void onDestroy() {
        printLog("onDestroy");
        super.onDestroy();
        // Only the winner gets lifecycle calls; losing ads are not forwarded these.
        if (chosenAd != null) {
            chosenAd.onDestroy();
        }
    }

    @Override
    public void onPause() {
        printLog("onPause");
        super.onPause();
        if (chosenAd != null) {
            chosenAd.onPause();
        }
    }

    @Override
    public void onResume() {
        printLog("onResume");
        super.onResume();
        if (chosenAd != null) {
            chosenAd.onResume();
        }
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        printLog("receiveBidResult win = " + win + " winnerPrice = " + winnerPrice + " loseReason = " + loseReason + " extra = " + extra);
        // The framework's verdict on this adapter's bid goes only to the winner. Losers were
        // already told in handleAdLoaded, in the failure callback, or in postLoadResult.
        if (chosenAd != null) {
            chosenAd.receiveBidResult(win, winnerPrice, loseReason, extra);
        }
    }

    @Override
    public void showAd(Activity activity) {
        printLog("start showAd");
        // With no winner, showing does nothing.
        if (chosenAd != null) {
            chosenAd.show(activity);
        }
    }

    /**
     * Fails with "no ad" when no ad won; otherwise reports success, with the winner's eCPM when
     * bidding.
     */
    private void postLoadResult() {
        if (chosenAd == null) {
            printLog("postLoadResult mChosenNetwork is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad"));
        } else {
            if (isBidding()) {
                double ecpm = chosenAd.getECPM();
                printLog("postLoadResult callLoadSuccess ecpm = " + ecpm);
                callLoadSuccess(ecpm);
            } else {
                printLog("postLoadResult callLoadSuccess");
                callLoadSuccess();
            }
        }
        // The list can only be non-empty on the time-out path, because checkAllLoadingFinish calls
        // this method only once the list is empty.
        if (!loadingAdapters.isEmpty()) {
            printLog("postLoadResult mLoadingAdapterList is not empty");
            for (ICBInterstitialAd adapter : loadingAdapters) {
                adapter.receiveBidResult(false, 0.0,
                        CBBiddingLossReason.TIME_OUT.getLossReason(), null);
            }
            loadingAdapters.clear();
        }
    }

    private boolean isBidding() {
        // Only bidding type 1 passes the winner's eCPM with the load success.
        return getBiddingType() == 1;
    }

    private void startTimeout() {
        // postDelayed takes milliseconds, so the configured timeout is read as milliseconds.
        long timeout = CBRitConfig.getTimeout();
        printLog("start timeout " + timeout);
        handler.postDelayed(timeoutRunnable, timeout);
    }

    private void stopTimeout() {
        printLog("stop timeout");
        timeoutStopped = true;
        handler.removeCallbacks(timeoutRunnable);
    }

    private boolean isTimedOut() {
        return timedOut;
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            printLog("timeout runnable run " + timeoutStopped);
            // timedOut is set before posting the result, so callbacks that arrive later return
            // early.
            if (!timeoutStopped) {
                timedOut = true;
                postLoadResult();
            }
        }
    };

    private void loadAd(Context context, GMAdSlotInterstitial gmAdSlotInterstitial, GMCustomServiceConfig serviceConfig) {
        if (context == null) {
            printLog("context is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "context is null"));
            return;
        }
        if (gmAdSlotInterstitial == null) {
            printLog("adSlot is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "adSlot is null"));
            return;
        }
        if (serviceConfig == null) {
            printLog("serviceConfig is null");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "service config is null"));
            return;
        }
        adnSlotId = serviceConfig.getADNNetworkSlotId();
        printLog("ad start Load");
        // A null or empty rit list fails the load at once, without starting the timer.
        List<CBAdRitBean.Rit> rits = CBRitConfig.getRits(adnSlotId);
        if (rits != null && rits.size() > 0) {
            // 开启超时逻辑
            startTimeout();
            for (final CBAdRitBean.Rit rit : rits) {
                // Null rits, rits without adnType, and rits whose factory returns null are skipped
                // and never enter loadingAdapters.
                if (rit == null) {
                    printLog("skip load, because rit is null");
                    continue;
                }
                if (rit.adnType == null) {
                    printLog("skip load, because rit.adnType is null = " + rit);
                    continue;
                }
                final ICBInterstitialAd ad = rit.adnType.createInterstitialAd();
                if (ad != null) {
                    printLog("start load " + rit);
                    // The ad is tracked before its listener is set and its load starts, so the
                    // callback's remove finds it.
                    loadingAdapters.add(ad);
                    ad.setListener(new ICBInterstitialAd.OnInterstitialAdListener() {
                        @Override
                        public void onAdLoadedUIThread() {
                            printLog("rit id = " + rit.adn_rit_id + "," + rit.adnType.toString() + " onAdLoadedUIThread");
                            // After the time-out the result is already posted and this ad was
                            // already sent a TIME_OUT loss, so a late load is dropped.
                            if (isTimedOut()) {
                                printLog("onAdLoadedUIThread timeout");
                                return;
                            }
                            loadingAdapters.remove(ad);
                            handleAdLoaded(ad);
                            checkAllLoadingFinish();
                        }

                        @Override
                        public void onAdLoadFailedUIThread(int errorCode, String message) {
                            printLog("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onAdLoadFailedUIThread code = " + errorCode + " msg = " + message);
                            if (isTimedOut()) {
                                printLog("onAdLoadFailedUIThread timeout");
                                return;
                            }
                            // A failed ad is sent a NO_AD loss and removed; the current winner is
                            // not changed.
                            ad.receiveBidResult(false, 0.0,
                                    CBBiddingLossReason.NO_AD.getLossReason(), null);
                            loadingAdapters.remove(ad);
                            checkAllLoadingFinish();
                        }

                        @Override
                        public void onInterstitialAdShowUIThread() {
                            printLog("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onInterstitialAdShowUIThread");
                            // Events are relayed from whichever ad raises them. The listener is
                            // not removed from ads that lost.
                            callInterstitialShow();
                        }

                        @Override
                        public void onInterstitialAdClosedUIThread() {
                            printLog("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onInterstitialAdClosedUIThread");
                            callInterstitialClosed();
                        }

                        @Override
                        public void onInterstitialAdClickUIThread() {
                            printLog("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onInterstitialAdClickUIThread");
                            callInterstitialAdClick();
                        }

                        @Override
                        public void onInterstitialAdLeftApplicationUIThread() {
                            printLog("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onInterstitialAdLeftApplicationUIThread");
                            callInterstitialAdLeftApplication();
                        }

                        @Override
                        public void onInterstitialAdOpenedUIThread() {
                            printLog("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onInterstitialAdOpenedUIThread");
                            callInterstitialAdOpened();
                        }
                    });
                    // Each ad loads with its own rit's adn_rit_id.
                    ad.load(context, new CBInterstitialAdRequestBean(rit.adn_rit_id));
                } else {
                    printLog("skip load, because create Interstitial Ad is null");
                }
            }
            // Runs once more after the loop, in case every rit was skipped. The list is then
            // empty, so the timer is stopped and "no ad" is reported at once.
            checkAllLoadingFinish();
        } else {
            printLog("find rits is empty");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + serviceConfig.getADNNetworkSlotId() + " can not find rits: " + adnSlotId));
        }
    }

    private void handleAdLoaded(ICBInterstitialAd ad) {
        // The first loaded ad becomes the winner unopposed.
        if (chosenAd == null) {
            printLog("handledAdLoaded mChosenNetwork is null, select it");
            chosenAd = ad;
        } else {
            // The higher eCPM wins, and the loser gets LOW_PRICE. For example, winner 3.0 and new
            // ad 5.0: the old ad loses and the new one is chosen. A tie of 5.0 against 5.0 keeps
            // the earlier ad, and the newcomer loses.
            if (ad.getECPM() > chosenAd.getECPM()) {
                printLog("handledAdLoaded mChosenNetwork is small adnNetwork");
                chosenAd.receiveBidResult(false, 0.0,
                        CBBiddingLossReason.LOW_PRICE.getLossReason(), null);
                chosenAd = ad;
            } else {
                printLog("handledAdLoaded adnNetwork  is small mChosenNetwork");
                ad.receiveBidResult(false, 0.0,
                        CBBiddingLossReason.LOW_PRICE.getLossReason(), null);
            }
        }
    }

    private void checkAllLoadingFinish() {
        // An empty list means every started load has reported back.
        if (loadingAdapters.isEmpty()) {
            printLog("checkAllLoadingFinish mLoadingAdapterList is empty");
            stopTimeout();
            postLoadResult();
        } else {
            printLog("checkAllLoadingFinish mLoadingAdapterList is not empty");
        }
    }

    private void printLog(String message) {
        CBLogger.log("CBInterstitialAdapter", adnSlotId, message);
    }
}
