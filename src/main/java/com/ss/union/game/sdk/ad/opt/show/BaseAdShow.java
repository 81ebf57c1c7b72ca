/*
 * Runs the shared load-then-show flow for the ad show classes. show(listener) stores the listener
 * and asks the subclass for its primary ad. If that ad is already ready, it is shown at once.
 * Otherwise the non-null primary and fallback ads are each wrapped in an AdLoadItem and loaded
 * through one AsyncFlowList that is bounded by the configured timeout. The successful item goes to
 * the subclass's showAd, and total failure or timeout ends in listener.onError(-99999). Subclasses
 * supply the ads, the type string and the display step.
 */
package com.ss.union.game.sdk.ad.opt.show;

import android.app.Activity;

import com.ss.union.game.sdk.ad.ad_mediation.report.AdMediationReporter;
import com.ss.union.game.sdk.ad.opt.ad.AbstractAd;
import com.ss.union.game.sdk.ad.opt.listener.AdShowListener;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBase;
import com.ss.union.game.sdk.ad.opt.util.AdLog2;
import com.ss.union.game.sdk.common.util.flow.AsyncFlowItem;
import com.ss.union.game.sdk.common.util.flow.AsyncFlowList;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;

/**
 * 所有的广告的展示都是直接调用show 方法，在内部会处理兜底广告拉取
 */

public abstract class BaseAdShow<T extends AbstractAd, M extends LGOptMediationAdRequestBase, L extends AdShowListener> {

    /**
     * Request shared with subclasses; its ritId and activity feed every log, report and load in
     * the flow.
     */
    public M request;

    public BaseAdShow(M request) {
        this.request = request;
    }

    // 最终需要获取的adShow 对象的监听
    private L listener;

    /**
     * 最终所有的广告展示流程都会走到这个方法， 然后内部开始广告的加载以及展示准备，
     * 在内部会调用getNormalAd 以及getFallbackAd 方法， 获取正常一级兜底广告后判定要么获取成功一个，要么全部失败
     *
     * @param listener 广告展示流程监听
     */
    public final void show(L listener) {
        // The listener must be stored before loadAd runs, because even the immediate-ready path
        // reads this field. It must be non-null, because the failure paths call it without a
        // check.
        this.listener = listener;
        loadAd();
    }

    /**
     * 这里是具体加载广告的流程，也就是通过AsyncFlowList, 来将主广告，兜底广告以及超时加载到一起，进行超时，失败，成功的管理
     */
    private void loadAd() {
        T normalAd = getNormalAd();
        // Fast path: a cached primary that is ready is shown without reportLoadStart, and the
        // fallback is never looked up.
        if (normalAd != null && normalAd.isReady()) {
            AdLog2.log(request.ritId, "LGOptAdShowBase get normal ad from cache, and isReady = true");
            showAd(normalAd, listener);
            return;
        }
        // Load start is reported once per show under the requested rit id, even when only the
        // fallback ends up being loaded.
        AdMediationReporter.reportLoadStart(request.ritId, getAdType());
        T fallbackAd = getFallbackAd();
        AsyncFlowList asyncFlowList = new AsyncFlowList();
        // Null ads are left out, so the flow holds at most two items: primary, then fallback.
        if (normalAd != null) {
            asyncFlowList.async(new AdLoadItem(request.activity, normalAd));
        } else {
            AdLog2.log(request.ritId, "LGOptAdShowBase async normalAd failure, normalAd = null");
        }
        if (fallbackAd != null) {
            asyncFlowList.async(new AdLoadItem(request.activity, fallbackAd));
        } else {
            AdLog2.log(request.ritId, "LGOptAdShowBase async fallbackAd failure, fallbackAd = null");
        }
        // One configured timeout bounds the primary and fallback loads together, not each load
        // separately.
        asyncFlowList.timeoutS(LGOptAdConfigManager.getInstance().getAdTimeOut())
                .start(new AsyncFlowList.IAsyncFlowListener() {
                    public void onItemSuccess(AdLoadItem item) {
                        // The cast holds because items are built only from normalAd and
                        // fallbackAd, which are both of type T.
                        T ad = (T) AdLoadItem.getAd(item);
                        AdLog2.log(request.ritId, "LGOptAdShowBase ad load success,real ritId = " + ad.getRitId());
                        showAd(ad, listener);
                    }

                    @Override
                    public void onFinishFailure() {
                        AdLog2.log(request.ritId, "LGOptAdShowBase ad load failure, all ad load fail");
                        // The report code "-99990" differs from the -99999 given to the listener.
                        // The timeout path uses the same pair of codes.
                        AdMediationReporter.reportLoadFail(request.ritId, getAdType(), "-99990", "all ad load failure");
                        listener.onError(-99999, "all ad load failure");
                    }

                    @Override
                    public void onFinishSuccess(AsyncFlowItem item) {
                        onItemSuccess((AdLoadItem) item);
                    }

                    @Override
                    public void onFinishTimeout() {
                        AdLog2.log(request.ritId, "LGOptAdShowBase ad load failure, ad load time out");
                        // Timeout reports go only to ads still loading. For example, if the
                        // primary already failed and the fallback is still loading, only the
                        // fallback's rit gets a timeout report before the overall failure is
                        // reported.
                        if (normalAd != null && normalAd.isLoading()) {
                            AdMediationReporter.reportLoadTimeout(normalAd.getRitId(), getAdType());
                        }
                        if (fallbackAd != null && fallbackAd.isLoading()) {
                            AdMediationReporter.reportLoadTimeout(fallbackAd.getRitId(), getAdType());
                        }
                        AdMediationReporter.reportLoadFail(request.ritId, getAdType(), "-99990", "ad load timeout");
                        listener.onError(-99999, "all ad load failure");
                    }
                });

    }

    /**
     * 每一个具体的广告展示的类的实现都是通过这个方法实现
     *
     * @param ad 广告
     * @param listener 广告展示流程监听
     */
    public abstract void showAd(T ad, L listener);

    /**
     * 展示DIY广告，由子类实现
     *
     * @param request 广告请求信息
     * @param listener 广告展示流程监听
     */
    public abstract void show(M request, L listener);

    /**
     * 获取兜底广告, 具体的子类需要自己实现
     *
     * @return 兜底广告
     */
    public abstract T getFallbackAd();

    /**
     * 获取正常广告, 具体子类需要自己实现
     * @return 正常广告
     */
    public abstract T getNormalAd();

    /**
     * 获取广告展示的类型
     *
     * @return 获取具体的广告类型
     */
    public abstract String getAdType();

    /**
     * Flow item that loads one ad and finishes as a success or failure according to that ad's load
     * callbacks.
     */
    public static class AdLoadItem<T extends AbstractAd> extends AsyncFlowItem {

        private T ad;
        private Activity activity;

        public AdLoadItem(Activity activity, T ad) {
            this.activity = activity;
            this.ad = ad;
        }

        /**
         * The static accessor lets the anonymous load listener and the outer flow callback reach
         * the wrapped ad.
         */
        public static AbstractAd getAd(AdLoadItem item) {
            return item.ad;
        }

        @Override
        public void doIt() {
            if (ad != null) {
                AdLog2.log(ad.getRitId(), "LGOptAdShowBase start request load ad");
                ad.load(activity, new AbstractAd.MediationAdLoadListener() {
                    @Override
                    public void onLoadStart() {
                        AdLog2.log(getAd(AdLoadItem.this).getRitId(), "LGOptAdShowBase start request m load ad");
                        AdMediationReporter.reportMediationLoadStart(getAd(AdLoadItem.this).getRitId(), getAd(AdLoadItem.this).getAdType());
                    }

                    @Override
                    public void onLoadFail(int code, String message) {
                        AdLog2.log(getAd(AdLoadItem.this).getRitId(), "LGOptAdShowBase load ad failure code = " + code + " msg = " + message);
                        AdLoadItem.this.finishFailure();
                    }

                    @Override
                    public void onLoadSuccess(boolean isCache) {
                        // Mediation load success is reported only for fresh loads, so a load
                        // satisfied from cache is not counted again.
                        if (!isCache) {
                            AdMediationReporter.reportMediationLoadSuccess(getAd(AdLoadItem.this).getRitId(), getAd(AdLoadItem.this).getAdType());
                        }
                        AdLog2.log(getAd(AdLoadItem.this).getRitId(), "LGOptAdShowBase load ad success, isCache = " + isCache);
                        AdLoadItem.this.finishSuccess();
                    }
                });
            }  else {
                AdLog2.log("AdLoadItem", "load ad failure, mAd is null");
                // A null ad finishes as a failure at once, so the flow does not wait on it.
                finishFailure();
            }
        }
    }

}
