/*
 * Supplies the banner-specific parts of the shared show flow: a primary banner looked up in the
 * preload cache by the request's rit id, a fallback banner looked up by the configured fallback
 * rit id, and the display step for whichever of them loads. A separate entry point, show(request,
 * listener), bypasses those cached ads and asks the DIY ad manager for a banner sized from the
 * per-rit configuration. Each display path stores the live ad in mediationAd or diyAd when its
 * show callback fires and clears it on close or error. release() can then destroy whatever is
 * still on screen.
 */
package com.ss.union.game.sdk.ad.opt.show;

import com.ss.union.game.sdk.ad.diy.DiyAdManager;
import com.ss.union.game.sdk.ad.diy.banner.show.DiyBannerAd;
import com.ss.union.game.sdk.ad.diy.model.DiyAdError;
import com.ss.union.game.sdk.ad.diy.model.DiyAdInfo;
import com.ss.union.game.sdk.ad.opt.ad.BannerAdLoader;
import com.ss.union.game.sdk.ad.opt.listener.BannerAdCallback;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner;
import com.ss.union.game.sdk.ad.opt.preload.AdPreloadManager;
import com.ss.union.game.sdk.ad.opt.util.AdLog2;
import com.ss.union.game.sdk.ad.opt.util.AdSizeUtil;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;

/**
 * 拉取banner的逻辑 1. 调用loadAd 方法，尝试获取主广告，如果主广告未就绪，调用 getFallbackBannerAd 方法获取兜底广告 2.
 * 如果主兜底广告都没有拉取成功，回调失败，如果成功，调用showAd，展示广告
 */

public class BannerAdShow extends BaseAdShow<BannerAdLoader, LGOptMediationAdRequestBanner, BannerAdCallback> {

    /**
     * Mediation banner that is currently showing. It is set only from onAdShow and is cleared on
     * close, on error or by release().
     */
    private BannerAdLoader mediationAd;
    /**
     * DIY banner handle delivered by onShow. It is cleared on close, on error or by release().
     */
    private DiyBannerAd diyAd;

    public BannerAdShow(LGOptMediationAdRequestBanner request) {
        super(request);
    }

    /**
     * 从预加载的广告中获取兜底的banner广告
     *
     * @return 返回兜底的banner广告
     */
    public BannerAdLoader getFallbackBannerAd() {
        // The fallback rit id comes from global config, not from the request, so every banner
        // request shares the same fallback slot.
        String fallbackRit = LGOptAdConfigManager.getInstance().getFallbackRitBanner();
        // The cache result is returned as it is; a null here makes the base flow skip queuing a
        // fallback load.
        BannerAdLoader fallbackBannerAd = AdPreloadManager.getInstance().getBannerAd(fallbackRit);
        AdLog2.log(request.ritId, "LGOptAdShowBanner get fallback banner ad, mFallbackRitId = " + fallbackRit + " " + fallbackBannerAd);
        return fallbackBannerAd;
    }

    /**
     * Destroys whichever banners are still recorded and nulls both fields, so a second call does
     * nothing.
     */
    public void release() {
        if (mediationAd != null) {
            AdLog2.log("LGOptAdShowReward", "remove M ad");
            mediationAd.destroy();
        }
        // The field is nulled outside the check, so it always ends up null after release.
        mediationAd = null;

        if (diyAd != null) {
            AdLog2.log("LGOptAdShowReward", "remove DIY ad");
            diyAd.destroy();
        }
        diyAd = null;
    }

    @Override
    public BannerAdLoader getFallbackAd() {
        return this.getFallbackBannerAd();
    }

    @Override
    public BannerAdLoader getNormalAd() {
        // This only reads the preload cache. If the cached ad is not ready, the base flow starts
        // its load through AdLoadItem.
        return loadAd();
    }

    @Override
    public void show(LGOptMediationAdRequestBanner request, BannerAdCallback mediationAdShowListener) {
        // This overload goes only to the DIY banner path and never touches the cached mediation
        // ads. It is distinct from the final show(listener) in the base class.
        showDiyAd(request, mediationAdShowListener);
    }

    @Override
    public String getAdType() {
        return "banner";
    }

    /**
     * 尝试获取主广告，只从缓存获取
     *
     * @return 返回主广告
     */
    public BannerAdLoader loadAd() {
        BannerAdLoader normalBannerAd = AdPreloadManager.getInstance().getBannerAd(request.ritId);
        AdLog2.log(request.ritId, "LGOptAdShowBanner get normal banner ad, " + normalBannerAd);
        return normalBannerAd;
    }

    /**
     * 开始展示M的banner广告
     *  @param ad 广告信息
     * @param mediationAdShowListener 广告状态监听
     */
    @Override
    public void showAd(BannerAdLoader ad, BannerAdCallback mediationAdShowListener) {
        AdLog2.log(request.ritId, "LGOptAdShowReward start show ad, rit = " + ad.getRitId());
        // The caller's listener is wrapped so that mediationAd is updated before each event is
        // forwarded. A null listener is tolerated at every callback.
        ad.show(request, new BannerAdCallback() {
            @Override
            public void onAdOpened() {
                if (mediationAdShowListener != null) {
                    mediationAdShowListener.onAdOpened();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (mediationAdShowListener != null) {
                    mediationAdShowListener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdClick() {
                if (mediationAdShowListener != null) {
                    mediationAdShowListener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                // Clearing the field on close keeps release() from destroying a banner that has
                // already closed.
                mediationAd = null;
                if (mediationAdShowListener != null) {
                    mediationAdShowListener.onAdClose();
                }
            }

            @Override
            public void onAdShow(String ritId) {
                // The ad is recorded only once it has actually shown. An ad that errors before
                // showing is never stored, so release() will not destroy it.
                mediationAd = ad;
                if (mediationAdShowListener != null) {
                    mediationAdShowListener.onAdShow(ritId);
                }
            }

            @Override
            public void onError(int code, String message) {
                mediationAd = null;
                if (mediationAdShowListener != null) {
                    mediationAdShowListener.onError(code, message);
                }
            }
        });
    }

    /**
     * 开始请求DIY的banner广告
     *
     * @param request 发起请求的广告信息
     * @param listener 广告状态监听
     */
    public void showDiyAd(LGOptMediationAdRequestBanner request, BannerAdCallback listener) {
        int width = LGOptAdConfigManager.getInstance().getRitBannerWidth(request.ritId);
        int height = LGOptAdConfigManager.getInstance().getRitBannerHeight(request.ritId);
        // A missing or non-positive size, for example width 320 and height 0, reports error -99988
        // and returns before the DIY manager is called.
        if (width <= 0 || height <= 0) {
            if (listener != null) {
                listener.onError(-99988, "banner ad width or height is error");
            }
            return;
        }
        // 换算DIY广告的宽高，高度由配置的宽和高共同计算
        int bannerWidth = AdSizeUtil.calcWidth(width);
        int bannerHeight = AdSizeUtil.calcHeight(width, height);
        // Position, parent view and location come straight from the request; only the width and
        // height are converted.
        DiyAdManager.showBanner(request.activity, request.mBannerParent, request.x, request.y, request.location, bannerWidth, bannerHeight, new DiyBannerAd.DiyBannerAdListener() {
            @Override
            public void onShow(DiyAdInfo diyAdInfo, DiyAdError diyAdError, DiyBannerAd diyBannerAd) {
                // The banner handle is kept for release(), and the show is forwarded to the listener.
                diyAd = diyBannerAd;
                if (listener != null) {
                    listener.onAdShow(request.ritId);
                }
            }

            @Override
            public void onClose(DiyAdInfo diyAdInfo, DiyAdError diyAdError) {
                diyAd = null;
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onClick(DiyAdInfo diyAdInfo, DiyAdError diyAdError) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onError(DiyAdInfo diyAdInfo, DiyAdError diyAdError, int code, String message) {
                // An error clears any handle from an earlier onShow before the error is forwarded.
                diyAd = null;
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

}
