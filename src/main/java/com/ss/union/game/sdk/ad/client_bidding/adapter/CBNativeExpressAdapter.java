/*
 * Loads native express ads for one mediation slot by starting a load on every configured source
 * for that slot at once, then reporting one combined result to the owning CBNativeAdapter. Each
 * source's callback removes it from the pending list and adds its wrapped views to a shared result
 * list, which is cut down to the requested count by price. The result goes out either when the
 * pending list empties or when the main-thread timeout fires first, and callbacks that arrive
 * after the timeout are ignored. Fields are shared between the load loop, the callbacks and the
 * timeout runnable, so one instance serves a single load.
 */
package com.ss.union.game.sdk.ad.client_bidding.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.ss.union.game.sdk.ad.client_bidding.config.CBRitConfig;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdRitBean;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBMNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * One instance serves one load; the pending list, the result list and the timeout flags are never
 * reset.
 */
public class CBNativeExpressAdapter implements CBNativeAdapter.ICBNativeAdapter {

    /**
     * Owner that receives the success or failure and supplies the bidding type; while it is null,
     * results are dropped silently.
     */
    private CBNativeAdapter adapter;

    private String slotId = "";
    /**
     * Sources still waiting for a callback; when this list is empty, every source has answered.
     */
    private final List<ICBNativeExpressAd> loadingAdapters = new LinkedList<>();
    /**
     * Wrapped views collected from all sources so far, trimmed back to adCount after each
     * successful callback.
     */
    private final List<CBMNativeExpressAdView> loadedAds = new LinkedList<>();
    /**
     * Set by stopTimeout so that a runnable already dequeued does not post the result a second
     * time.
     */
    private boolean timeoutStopped = false;
    /**
     * Set only by the timeout runnable; from then on, load callbacks return before touching the
     * lists.
     */
    private boolean timedOut = false;

    /**
     * Bound to the main looper, so the timeout runs on the same thread as the UIThread callbacks
     * that share these fields.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts whatever has loaded by the deadline, which may be a failure if nothing has loaded yet.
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
     * Requested number of ads, never below 1, used as the cap in handleAdLoaded and passed to
     * every source.
     */
    private int adCount;

    public CBNativeExpressAdapter(CBNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void load(Context context, GMAdSlotNative adSlot, GMCustomServiceConfig serviceConfig) {
        // Each missing argument fails at once, before the slot id is read or the timeout is
        // started.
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
        // Sources configured for this slot id; an empty or missing list fails without starting any
        // load.
        List<CBAdRitBean.Rit> rits = CBRitConfig.getRits(slotId);
        if (null == rits || rits.size() <= 0) {
            log("find rits is empty");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + serviceConfig.getADNNetworkSlotId() + " can not find rits: " + slotId));
            return;
        }
        // Started before any source is loaded, so one source that never answers cannot hold the
        // result back past the configured timeout.
        startTimeout();

        adCount = adSlot.getAdCount();
        // A slot asking for 0 or a negative count gets 1, e.g. getAdCount() = 0 gives adCount = 1.
        adCount = adCount <= 0 ? 1 : adCount;
        int widthPx = adSlot.getWidth();
        int heightPx = adSlot.getHeight();
        // Read once and captured by every listener below, so all views from this load are priced
        // the same way.
        boolean isBidding = isBidding();

        for (final CBAdRitBean.Rit rit : rits) {
            if (null == rit) {
                log("skip load, because rit is null");
                continue;
            }
            if (null == rit.adnType) {
                log("skip load, because rit.adnType is null = " + rit);
                continue;
            }
            final ICBNativeExpressAd adapter = rit.adnType.createNativeExpressAd();
            if (null != adapter) {
                log("start load " + rit);
                // Registered as pending before load is called, so a callback from that source
                // finds it in the list to remove.
                loadingAdapters.add(adapter);
                adapter.setListener(new ICBNativeExpressAd.OnNativeExpressAdListener() {
                    @Override
                    public void onAdLoadedUIThread(List<CBLGNativeExpressAdView> adLists) {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onAdLoadedUIThread");
                        // After a timeout the result has already been sent, so late ads are
                        // neither kept nor removed from the pending list.
                        if (isTimedOut()) {
                            log("onAdLoadedUIThread timeout");
                            return;
                        }
                        loadingAdapters.remove(adapter);
                        List<CBMNativeExpressAdView> ads = new ArrayList<>();
                        if (null != adLists) {
                            for (CBLGNativeExpressAdView item : adLists) {
                                if (null != item) {
                                    // Each view's id joins the slot id and the source's own custom
                                    // id with an underscore.
                                    String lgAdId = slotId + "_" + item.getLGCustomRitId();
                                    CBMNativeExpressAdView mView = new CBMNativeExpressAdView(item, lgAdId);
                                    // In bidding mode the source's eCPM becomes the view's price;
                                    // otherwise every price is 0, so the sort in handleAdLoaded
                                    // keeps views in arrival order.
                                    if (isBidding) {
                                        mView.setBiddingPrice(item.getECPM());
                                    } else {
                                        mView.setBiddingPrice(0);
                                    }
                                    // Links the source view to its wrapper before the wrapper
                                    // joins the shared result list.
                                    item.bind(mView);
                                    ads.add(mView);
                                }
                            }
                        }
                        // Trim first and then check completion, so a final callback reports an
                        // already-capped list.
                        handleAdLoaded(ads);
                        checkAllLoadingFinish();
                    }

                    @Override
                    public void onAdLoadFailedUIThread(int code, String msg) {
                        log("rit id = " + rit.adn_rit_id + ", " + rit.adnType.toString() + " onAdLoadFailedUIThread code = " + code + " msg = " + msg);
                        if (isTimedOut()) {
                            log("onAdLoadFailedUIThread timeout");
                            return;
                        }
                        loadingAdapters.remove(adapter);
                        checkAllLoadingFinish();
                    }
                });
                adapter.load(context, new CBNativeExpressAdRequestBean(rit.adn_rit_id, widthPx, heightPx, adCount));
            } else {
                log("skip load, because createBannerAd is null");
            }
        }
        // Covers the case where no source was created: the list is empty, so the load fails with
        // "no ad" at once and the timeout is cancelled.
        checkAllLoadingFinish();
    }

    private boolean isTimedOut() {
        return timedOut;
    }

    /**
     * Runs after each callback and once after the load loop; the result is posted only when
     * nothing is pending.
     */
    private void checkAllLoadingFinish() {
        if (loadingAdapters.isEmpty()) {
            log("checkAllLoadingFinish mLoadingAdapterList is empty");
            stopTimeout();
            postLoadResult();
        } else {
            log("checkAllLoadingFinish mLoadingAdapterList is not empty");
        }
    }

    private void startTimeout() {
        long timeout = CBRitConfig.getTimeout();
        log("start timeout " + timeout);
        handler.postDelayed(timeoutRunnable, timeout);
    }

    private void stopTimeout() {
        log("stop timeout");
        timeoutStopped = true;
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Bidding mode holds only when the owner exists and its bidding type equals 1.
     */
    private boolean isBidding() {
        return null != adapter && adapter.getBiddingType() == 1;
    }

    /**
     * Example with adCount = 2: views priced 5, 3 and 8 are sorted to 8, 5, 3, and the one priced
     * 3 is removed and told it lost on low price.
     */
    private void handleAdLoaded(List<CBMNativeExpressAdView> ads) {
        log("handleAdLoaded");
        loadedAds.addAll(ads);
        // 丢弃多余广告
        if (loadedAds.size() > adCount) {
            log("handleAdLoaded size > adCount");
            // 按分排序
            Collections.sort(loadedAds, new Comparator<CBMNativeExpressAdView>() {
                @Override
                public int compare(CBMNativeExpressAdView o1, CBMNativeExpressAdView o2) {
                    // The difference in price gives the sign, putting higher prices first; equal
                    // prices return 0 and Collections.sort is stable, so ties keep arrival order.
                    double ecpm1 = o1.getBiddingPrice();
                    double ecpm2 = o2.getBiddingPrice();
                    double ecpm = ecpm1 - ecpm2;
                    if (ecpm > 0) {
                        return -1;
                    } else if (ecpm < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            // Removes from the tail, which after the sort holds the cheapest views, until the list
            // is back to adCount.
            while (loadedAds.size() > adCount) {
                int lastIndex = loadedAds.size() - 1;
                log("handleAdLoaded remove lastIndex = " + lastIndex);
                CBMNativeExpressAdView view = loadedAds.remove(lastIndex);
                view.receiveBidResult(false, 0, GMAdConstant.BiddingLossReason.LOW_PRICE.getLossReason(), null);
            }
        }
    }

    private void callLoadSuccess(List<CBMNativeExpressAdView> loadedAds) {
        if (adapter != null) {
            adapter.callLoadSuccess(loadedAds);
        }
    }

    /**
     * Sends success with every view kept so far, or a "no ad" failure when the list is empty; it
     * is reached from the timeout or from the completion check.
     */
    private void postLoadResult() {
        if (loadedAds.isEmpty()) {
            log("postLoadResult is empty call fail");
            callLoadFail(new GMCustomAdError(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad"));
        } else {
            log("postLoadResult is not empty call success");
            callLoadSuccess(loadedAds);
        }
    }

    private void callLoadFail(GMCustomAdError loadError) {
        if (adapter != null) {
            adapter.callLoadFail(loadError);
        }
    }

    private void log(String message) {
        CBLogger.log("CBNativeExpressAdapter", slotId, message);
    }
}
