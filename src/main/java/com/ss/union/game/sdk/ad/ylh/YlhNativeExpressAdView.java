/*
 * Wraps one native express ad view from the ad library as a CBLGNativeExpressAdView for client
 * bidding. The constructor stores the view and slot id and, for bound data of pattern type 2,
 * starts video preloading and routes the library's video callbacks into the base class's
 * callNativeVideo* methods. Getters read the bound AdData each time they are called and turn null
 * or negative values into defaults. Bid results go back to the view as win or loss notifications,
 * and renderInUIThread and onDestroy act on the same view. After onDestroy's posted task runs,
 * adView is null, so getters return defaults, getExpressView returns null, and render and bid
 * calls do nothing.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

public class YlhNativeExpressAdView extends CBLGNativeExpressAdView {
    /**
     * Slot id from the constructor; getLGCustomRitId returns it and every log line is tagged with
     * it.
     */
    private String ritId;
    /**
     * The wrapped view; set in the constructor, replaceable through setAdView, and set to null by
     * the task that onDestroy posts, which is why every method null-checks it.
     */
    private NativeExpressADView adView;


    /**
     * 构造方法
     *
     * @param ylhAdView 原始视图
     * @param ritId     广告位ID
     */
    public YlhNativeExpressAdView(NativeExpressADView ylhAdView, String ritId) {
        this.adView = ylhAdView;
        this.ritId = ritId;

        /*
         * 视频广告，开始缓存视频信息
         */
        AdData adData = ylhAdView.getBoundData();
        // Only pattern type 2, which getAdImageMode also maps to video, gets preloading and a
        // media listener; other pattern types receive no video callbacks from this class.
        if (adData != null && adData.getAdPatternType() == 2) {
            adView.preloadVideo();//开始预加载和缓存广告视频
            // Only start, pause, complete and error are forwarded to the base class; init,
            // loading, cached, ready and page open/close are only logged.
            adView.setMediaListener(new NativeExpressMediaListener() {
                @Override
                public void onVideoInit(NativeExpressADView nativeExpressADView) {
                    log("onVideoInit");
                }

                @Override
                public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                    log("onVideoLoading");
                }

                @Override
                public void onVideoCached(NativeExpressADView nativeExpressADView) {
                    log("onVideoCached");

                }

                @Override
                public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
                    log("onVideoReady");
                }

                @Override
                public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                    log("onVideoError");
                    // A null error falls back to the VIDEO_ERROR code and message, so
                    // callNativeVideoError always receives a code and a message.
                    if (adError != null) {

                        callNativeVideoError(adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        callNativeVideoError(CBAdErrorCode.VIDEO_ERROR.code, CBAdErrorCode.VIDEO_ERROR.msg);
                    }
                }

                @Override
                public void onVideoStart(NativeExpressADView nativeExpressADView) {
                    log("onVideoStart");
                    callNativeVideoStart();

                }

                @Override
                public void onVideoPause(NativeExpressADView nativeExpressADView) {
                    log("onVideoPause");
                    callNativeVideoPause();

                }

                @Override
                public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                    log("onVideoComplete");
                    callNativeVideoCompleted();

                }

                @Override
                public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
                    log("onVideoPageOpen");
                }

                @Override
                public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
                    log("onVideoPageClose");
                }
            });
        }
    }

    /**
     * Returns the instance's current view, which is null once the destroy task has run.
     */
    public static NativeExpressADView getAdView(YlhNativeExpressAdView rewardAd) {
        return rewardAd.adView;
    }

    /**
     * Replaces the wrapped view and returns the same view that was passed in.
     */
    public static NativeExpressADView setAdView(YlhNativeExpressAdView rewardAd, NativeExpressADView view) {
        rewardAd.adView = view;
        return view;
    }

    public static void logEvent(YlhNativeExpressAdView ad, String log) {
        ad.log(log);
    }

    /**
     * 获取广告图片展示模式
     */
    @Override
    public AdImageMode getAdImageMode() {
        // UNKNOWN survives only when adView or its bound data is null; once data exists, every
        // pattern type maps to a known mode. For example, 1 and 4 give large image, 3 gives group
        // image, and any unmatched type such as 5 also gives large image.
        AdImageMode imageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (adView != null) {
            AdData data = adView.getBoundData();
            if (data != null) {
                if (data.getAdPatternType() == 2) {
                    //视频广告
                    imageMode = AdImageMode.IMAGE_MODE_VIDEO;
                } else if (data.getAdPatternType() == 4 || data.getAdPatternType() == 1) {
                    //大图片广告
                    imageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
                } else if (data.getAdPatternType() == 3) {
                    //组图广告
                    imageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
                } else {
                    //其他广告
                    imageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
                }
            }
        }
        log("getAdImageMode = " + imageMode);
        return imageMode;
    }

    /**
     * 获取描述，无描述时返回空字符串
     */
    @Override
    public String getDescription() {
        String desc = null;
        if (adView != null) {
            AdData data = adView.getBoundData();
            if (data != null) {
                desc = data.getDesc();
            }
        }
        // A missing description is logged as "null" but returned as an empty string.
        log("getDescription = " + desc);
        return desc == null ? "" : desc;
    }

    /**
     * 广告价格，负值按 0 返回
     */
    @Override
    public double getECPM() {
        double price = 0;
        if (adView != null) {
            price = adView.getECPM();
        }
        log("getECPM = " + price);
        // Only the returned value is clamped, so the log shows the raw price; for example, -1.0 is
        // logged and 0 is returned.
        return price < 0 ? 0 : price;
    }

    /**
     * 返回广告展示view
     */
    @Override
    public View getExpressView() {
        log("getExpressView");
        return adView;
    }

    /**
     * 交互类型
     */
    @Override
    public InteractionType getInteractionType() {
        // Fixed value that does not depend on the bound ad data.
        return InteractionType.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * 用于区别本地广告位
     */
    @Override
    public String getLGCustomRitId() {
        return ritId;
    }

    /**
     * 标题，无标题时返回空字符串
     */
    @Override
    public String getTitle() {
        String title = null;
        if (adView != null) {
            AdData data = adView.getBoundData();
            if (data != null) {
                title = data.getTitle();
            }
        }
        log("getTitle = " + title);
        return title == null ? "" : title;
    }

    /**
     * 是否有dislike支持
     */
    @Override
    public boolean hasDislike() {
        log("hasDislike = true");
        return true;
    }

    /**
     * 是否获取到有效广告
     */
    @Override
    public boolean isReadyStatus() {
        // Needs both a non-null view and the library's own validity check, so it is false after
        // destroy.
        return adView != null && adView.isValid();
    }

    /**
     * 销毁广告，在 UI 线程中释放广告视图
     */
    @Override
    public void onDestroy() {
        log("onDestroy");
        super.onDestroy();
        // The destroy is posted to the UI thread rather than run inline, so adView can still be
        // non-null for a short time after onDestroy returns. The null check inside the task means
        // a second onDestroy does not destroy the view twice.
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        log("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        log("onResume");
        super.onResume();
    }

    /**
     * 接收到竞价结果通知，在 UI 线程中回调
     *
     * @param win          是否竞胜
     * @param winnerPrice  竞胜价格
     * @param loseReason   竞败原因
     * @param recordMap    竞价原始请求数据记录
     */
    @Override
    public void receiveBidResultInUIThread(final boolean win, double winnerPrice, int loseReason, Map<String, Object> recordMap) {
        log("receiveBidResult = " + win);
        // Results that arrive after destroy are dropped without notifying the library.
        if (adView == null) {
            return;
        }
        if (win) {
            // The (int) cast truncates the price, so a winnerPrice of 12.9 is reported as 12.
            adView.sendWinNotification(BidNotifyUtils.buildWinInfo((int) winnerPrice, 0));
        } else {
            adView.sendLossNotification(BidNotifyUtils.buildLossInfo(loseReason));
        }
    }

    /**
     * 开始渲染广告view
     */
    @Override
    public void renderInUIThread() {
        log("renderInUIThread");
        if (adView != null) {
            // Does nothing when the view has been destroyed or was never set.
            adView.render();
        }
    }

    private void log(String msg) {
        YlhLogger.logDebug("YLHNativeExpressAdView ", ritId, msg);
    }
}
