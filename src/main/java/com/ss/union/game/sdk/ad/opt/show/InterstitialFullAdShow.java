/*
 * Supplies the interstitial full-screen parts of the shared show flow: a primary ad from the
 * preload cache by the request's rit id, a fallback ad from the configured fallback rit, and a
 * display step that hands the caller's listener straight to the ad. show(request, listener)
 * instead goes through the DIY manager. isReady reports whether the given rit's cached ad, or
 * failing that the fallback, is ready. Unlike the banner class, it keeps no reference to the shown
 * ad and has no release step.
 */
package com.ss.union.game.sdk.ad.opt.show;

import android.text.TextUtils;

import com.ss.union.game.sdk.ad.diy.DiyAdManager;
import com.ss.union.game.sdk.ad.diy.model.AdSlot;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.interstitial.show.AbsInterstitialFullAdShow;
import com.ss.union.game.sdk.ad.opt.ad.InterstitialFullAd;
import com.ss.union.game.sdk.ad.opt.listener.InterstitialFullAdCallback;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;
import com.ss.union.game.sdk.ad.opt.preload.AdPreloadManager;
import com.ss.union.game.sdk.ad.opt.util.AdLog2;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;

/**
 * 插页全屏广告的展示类，具体的广告展示逻辑是
 * 1. 先从广告缓存中取主广告，如果主广告已就绪就直接展示，否则进入到下面的逻辑
 * 2. 调用loadAd 获取主广告
 * 3. 调用getFallbackInterstitialAd 获取兜底广告
 * 4. 同时加载主兜底广告，有一个加载成功就展示该广告，全部失败或超时则返回失败
 */
public class InterstitialFullAdShow extends BaseAdShow<InterstitialFullAd, LGOptMediationAdRequestInterstitialFull, InterstitialFullAdCallback> {

    public InterstitialFullAdShow(LGOptMediationAdRequestInterstitialFull request) {
        super(request);
    }

    /**
     * 从预加载的广告中获取兜底的插页全屏广告
     *
     * @return 返回兜底的插页全屏广告
     */
    public InterstitialFullAd getFallbackInterstitialAd() {
        // The fallback rit comes from global config, so all interstitial requests share one
        // fallback slot.
        String fallbackRit = LGOptAdConfigManager.getInstance().getFallbackRitInterstitial();
        InterstitialFullAd ad = AdPreloadManager.getInstance().getInterstitialFullAd(fallbackRit);
        AdLog2.log(request.ritId, "LGOptAdShowInterstitialFull get fallback ad, mFallbackRitId = " + fallbackRit + " " + ad);
        return ad;
    }

    @Override
    public InterstitialFullAd getFallbackAd() {
        return this.getFallbackInterstitialAd();
    }

    @Override
    public InterstitialFullAd getNormalAd() {
        // This is a cache lookup only; loading a cached ad that is not ready is left to the base
        // flow.
        return loadAd();
    }

    @Override
    public void showAd(InterstitialFullAd ad, InterstitialFullAdCallback mediationAdShowListener) {
        // No wrapper is added here, so all show callbacks come directly from the ad to the
        // caller's listener.
        showMediationAd(ad, mediationAdShowListener);
    }

    @Override
    public void show(LGOptMediationAdRequestInterstitialFull request, InterstitialFullAdCallback mediationAdShowListener) {
        // This overload takes the DIY path and never uses the cached mediation ads.
        showDiyAd(request, mediationAdShowListener);
    }

    @Override
    public String getAdType() {
        return "interstitialfull";
    }

    /**
     * 尝试获取主广告，只从缓存获取
     *
     * @return 返回主广告
     */
    public InterstitialFullAd loadAd() {
        InterstitialFullAd mediationAd = AdPreloadManager.getInstance().getInterstitialFullAd(request.ritId);
        AdLog2.log(request.ritId, "LGOptAdShowInterstitialFull get normal ad, " + mediationAd);
        return mediationAd;
    }

    /**
     * 开始展示M的插页全屏广告
     *
     * @param ad 广告
     * @param mediationAdShowListener 广告状态的监听
     */
    public void showMediationAd(InterstitialFullAd ad, InterstitialFullAdCallback mediationAdShowListener) {
        AdLog2.log(request.ritId, "LGOptAdShowInterstitialFull start show ad, rit = " + ad.getRitId());
        // The stored request field is passed, not a parameter, so the ad shows with the request
        // this object was built with.
        ad.show(request, mediationAdShowListener);
    }

    /**
     * 开始请求DIY的全屏视频广告
     *
     * @param request 请求广告的信息
     * @param listener 广告状态的监听
     */
    public void showDiyAd(LGOptMediationAdRequestInterstitialFull request, InterstitialFullAdCallback listener) {
        // onShowSuccess and onFeedback are not forwarded, so the caller only learns about click,
        // error, close and skip.
        DiyAdManager.showInterstitialFull(request.activity, new AbsInterstitialFullAdShow.ShowListener() {
            @Override
            public void onShowSuccess(AdSlot slotId, DiyAdError error) {
            }

            @Override
            public void onClick(AdSlot slotId, DiyAdError error) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onShowFailure(AdSlot slotId, DiyAdError error, int errorCode, String errorMsg) {
                // The DIY error code and message are forwarded unchanged.
                if (listener != null) {
                    listener.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onFeedback(AdSlot adSlot, DiyAdError diyAdError, String msg) {

            }

            @Override
            public void onClose(AdSlot slotId, DiyAdError error) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onSkip(AdSlot adSlot, DiyAdError diyAdError) {
                if (listener != null) {
                    // A DIY skip maps to onAdSkip.
                    listener.onAdSkip();
                }
            }
        });
    }

    /**
     * 判定广告是否加载准备完成
     *
     * @param ritId 广告id
     * @return 如果加载完成就返回true, 否则返回false
     */
    public boolean isReady(String ritId) {
        // A null or empty rit id gives false without touching the cache.
        if (TextUtils.isEmpty(ritId)) {
            return false;
        }
        InterstitialFullAd ad = AdPreloadManager.getInstance().getInterstitialFullAd(ritId);
        // Result by case: primary ready gives true; primary missing or not ready gives the
        // fallback's readiness; no fallback gives false.
        if (ad == null) {
            // Each call looks the fallback up again through config and the cache, and logs each
            // lookup.
            if (getFallbackInterstitialAd() != null) {
                return getFallbackInterstitialAd().isReady();
            } else {
                return false;
            }
        }
        if (!ad.isReady()) {
            if (getFallbackInterstitialAd() != null) {
                return getFallbackInterstitialAd().isReady();
            }
            return false;
        }
        // This point is reached only when ad.isReady() was true just above.
        return ad.isReady();
    }
}
