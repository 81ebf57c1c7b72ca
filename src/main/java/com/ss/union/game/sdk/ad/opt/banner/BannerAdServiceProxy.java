/*
 * Serves banner ad show and remove requests through one shared instance, and posts every public
 * call to the main thread before any state is touched. A show request waits on
 * ActivityWaitDispatcher for its activity. validateAndShowBannerAd then runs its checks in a fixed
 * order: SDK init, the debug ritId check, empty ritId, missing activity, and GroMore disabled. The
 * first check that fails ends the request. When all pass, waitConfigThenShow shows at once or
 * waits for the mediation config, and doShowBannerAd relays BannerAdShow events to the caller's
 * listener. The bannerAds map, keyed by ritId, holds a BannerAdShow from its onAdShow until it
 * fails or closes, and removeBannerAd releases that stored entry.
 */
package com.ss.union.game.sdk.ad.opt.banner;

import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.ss.union.game.sdk.ad.ad_mediation.report.AdMediationReporter;
import com.ss.union.game.sdk.ad.dispatch.ActivityWaitDispatcher;
import com.ss.union.game.sdk.ad.opt.listener.BannerAdCallback;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner;
import com.ss.union.game.sdk.ad.opt.util.AdLog2;
import com.ss.union.game.sdk.ad.opt.service.LGOptBannerAdService;
import com.ss.union.game.sdk.ad.opt.show.BannerAdShow;
import com.ss.union.game.sdk.common.service_config.SdkServiceConfig;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;

import java.util.HashMap;
import java.util.Map;

public class BannerAdServiceProxy implements LGOptBannerAdService {
    /**
     * Filled only by the onAdShow callback in doShowBannerAd, so removeBannerAd can release only a
     * banner that has actually shown; put replaces any earlier entry with the same ritId.
     */
    private Map<String, BannerAdShow> bannerAds;

    // 按 ritId 记录的最后请求时间，用于限流
    private final Map<String, Long> lastRequestTimes = new HashMap<>();
    // 未记录该 ritId 时使用的最后请求时间
    private long lastRequestTime = 0;
    // 时间间隔限制(1秒)
    private static final int THROTTLE_INTERVAL_MS = 1000;

    /**
     * The holder class is initialized on its first access, so the JVM builds the single instance
     * once, lazily.
     */
    public static LGOptBannerAdService getInstance() {
        return BannerAdServiceHolder.INSTANCE;
    }

    @Override
    public boolean isReadyBannerAd() {
        // Reports ready in every case; neither bannerAds nor the config is consulted.
        return true;
    }

    @Override
    public void removeBannerAd(final String ritId) {
        // Runs on the main thread, which is the same thread where showBannerAd's steps begin.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                removeBannerAdOnMain(BannerAdServiceProxy.this, ritId);
            }
        });
    }

    @Override
    public void showBannerAd(final LGOptMediationAdRequestBanner request,
                             final OptMediationBannerAdListener listener) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        BannerAdServiceProxy.this.validateAndShowBannerAd(request, listener);
                    }
                };
                // ActivityWaitDispatcher decides when validation runs for the given activity, so
                // the show may happen after this post returns.
                ActivityWaitDispatcher.dispatch(request.activity, runnable);
            }
        });
    }

    /**
     * Releases the stored ad but leaves its map entry in place; entries are removed only by the
     * fail and close callbacks in doShowBannerAd.
     */
    private void removeBannerAdByRitId(String ritId) {
        BannerAdShow ad = bannerAds.get(ritId);
        if (ad != null) {
            ad.release();
        } else {
            AdLog2.log(ritId, "LGOptMediationAdServiceProxy removeBannerAd failure, ad is null");
        }
    }

    private void validateAndShowBannerAd(LGOptMediationAdRequestBanner mAdRequestBanner,
                                         OptMediationBannerAdListener listener) {

        if (mAdRequestBanner == null) {
            AdLog2.log("LGOptMediationAdServiceProxy", "showBannerAd request is null, new instance");
            // The show-request report below needs a request to read ritId from, so a fresh request
            // replaces null.
            mAdRequestBanner = new LGOptMediationAdRequestBanner(null, null);
        }
        // Sent before any check, so every attempt is counted, including ones rejected below.
        AdMediationReporter.reportShowRequest(mAdRequestBanner.ritId, "banner");
        if (!LGSDKCore.isSdkInitSuccess()) {
            // 区分未调用sdkinit与sdkinit失败两种情况
            int code;
            String msg;
            // -99995 means init was called but failed; -99996 means it was never called. The same
            // code is both reported and passed to the listener.
            if (LGSDKCore.hasCallSdkInit()) {
                code = -99995;
                msg = "SDK初始化失败";
            } else {
                code = -99996;
                msg = "SDK未初始化";
            }
            AdMediationReporter.reportError(mAdRequestBanner.ritId, "banner", code + "",
                    msg);
            AdLog2.log(mAdRequestBanner.ritId,
                    "LGOptMediationAdServiceProxy showBannerAd fail, sdk not init success");
            if (listener != null) {
                listener.onAdShowFail(code, msg);
            }
            return;
        }
        // debug环境下检查传入广告位id是否在配置中
        if (ConfigManager.AppConfig.isDebug()) {
            // 查看是否在自己的广告位列表中
            if (!LGOptAdConfigManager.getInstance().checkCPBannerRitIdIsInConfig(mAdRequestBanner.ritId)) {
                // No listener callback is made on this path; the app is exited instead.
                AdLog2.log(mAdRequestBanner.ritId, "传入广告位id与配置中广告位不匹配, 请检查传入广告位");
                // 只在debug环境才执行
                ActivityUtils.exitApp();
                return;
            }
        }

        // Only the normal ritId is written into the request; the fallback id only decides whether
        // the request may go on.
        if (TextUtils.isEmpty(mAdRequestBanner.ritId)) {
            // 从 LGOptAdConfigManager 中获取可用的原始广告位及兜底广告位
            String availableRitId = LGOptAdConfigManager.getInstance().getAvailableNormalRitBanner();
            String fallbackRitId = LGOptAdConfigManager.getInstance().getFallbackRitBanner();
            mAdRequestBanner.ritId = availableRitId;
            AdLog2.log("LGOptMediationAdServiceProxy", "showBannerAd cp ritId is empty");
            // -99994 is reported on every empty-ritId request, including ones that go on to show,
            // and it carries the substituted id.
            AdMediationReporter.reportError(mAdRequestBanner.ritId, "banner", "-99994", "传入广告位ID为空");
            if (TextUtils.isEmpty(availableRitId) && TextUtils.isEmpty(fallbackRitId)) {
                AdLog2.log("LGOptMediationAdServiceProxy", "showBannerAd all ritId is empty");
                AdMediationReporter.reportError(mAdRequestBanner.ritId, "banner", "-99993",
                        "传入广告位ID为空且配置中原始、兜底广告位为空");
                if (listener != null) {
                    listener.onAdShowFail(-99993, "传入广告位ID为空且配置中原始、兜底广告位为空");
                }
                return;
            }
        }
        // Falls back to the top activity. -99992 is reported even when that fallback works, and
        // -99991 ends the request when neither activity exists.
        if (mAdRequestBanner.activity == null) {
            mAdRequestBanner.activity = ActivityUtils.getTopActivity();
            AdLog2.log(mAdRequestBanner.ritId,
                    "LGOptMediationAdServiceProxy activity is null, try get TopActivity");
            AdMediationReporter.reportError(mAdRequestBanner.ritId, "banner", "-99992", "传入Activity为空");
            if (mAdRequestBanner.activity == null) {
                AdLog2.log(mAdRequestBanner.ritId,
                        "LGOptMediationAdServiceProxy showBannerAd fail, all activity is null");
                AdMediationReporter.reportError(mAdRequestBanner.ritId, "banner", "-99991", "传入的Activity为空，获取栈顶Activity为空");
                if (listener != null) {
                    listener.onAdShowFail(-99991, "传入的Activity为空，获取栈顶Activity为空");
                }
                return;
            }
        }
        // 线上关闭GroMore时延迟回调展示失败
        if (SdkServiceConfig.getDefault().adComponentConfig.groMoreDisabled) {
            AdLog2.log(mAdRequestBanner.ritId,
                    "LGOptMediationAdServiceProxy showBannerAd fail, groMoreDisabled = true");
            AdMediationReporter.reportError(mAdRequestBanner.ritId, "banner", "200007", "线上关闭GroMore");
            // The error report is sent at once, but the listener gets 200007 only 500 ms later,
            // through a main-thread post.
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 线上关闭GroMore
                    if (listener != null) {
                        listener.onAdShowFail(200007, "线上关闭GroMore");
                    }
                }
            }, 500L);
            return;
        }

        waitConfigThenShow(mAdRequestBanner, listener);
    }

    /**
     * The config callback unregisters itself on its first configLoad, so one request leads to at
     * most one show; it calls doShowBannerAd directly, without posting to the main thread.
     */
    private void waitConfigThenShow(final LGOptMediationAdRequestBanner mAdRequestBanner,
                                    final OptMediationBannerAdListener listener) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            AdLog2.log(mAdRequestBanner.ritId, "M configLoadSuccess...");
            doShowBannerAd(mAdRequestBanner, listener);
        } else {
            AdLog2.log(mAdRequestBanner.ritId, "M config Loading, please wait for...");
            GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
                @Override
                public void configLoad() {
                    AdLog2.log(mAdRequestBanner.ritId, "M waiting for the end, configLoadSuccess...");
                    GMMediationAdSdk.unregisterConfigCallback(this);
                    showBannerAdOnMain(BannerAdServiceProxy.this, mAdRequestBanner,
                            listener);
                }
            });
        }
    }

    private static void showBannerAdOnMain(final BannerAdServiceProxy service, final LGOptMediationAdRequestBanner mAdRequestBanner, final OptMediationBannerAdListener listener) {
        // Forwards to the instance method of the given service; the config callback uses it from
        // inside its anonymous class.
        service.doShowBannerAd(mAdRequestBanner, listener);
    }

    /**
     * Builds a new BannerAdShow on every call, even when one for the same ritId is stored; the new
     * one is recorded only once onAdShow reports it shown.
     */
    private void doShowBannerAd(final LGOptMediationAdRequestBanner request,
                                final OptMediationBannerAdListener listener) {
        AdMediationReporter.reportShowStart(request.ritId, "banner");

        AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy get showBannerAd request");

        final BannerAdShow bannerAdShow = new BannerAdShow(request);

        bannerAdShow.show(new BannerAdCallback() {
            @Override
            public void onAdShow(String ecpmInfo) {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showBannerAd onAdShow");
                // Stored here so removeBannerAd can release it later.
                getBannerAds(BannerAdServiceProxy.this).put(request.ritId, bannerAdShow);
                if (listener != null) {
                    listener.onAdShow(ecpmInfo);
                }
            }

            @Override
            public void onAdShowFail(int code, String message) {

                // Removal is keyed by ritId alone, not by this bannerAdShow instance.
                getBannerAds(BannerAdServiceProxy.this).remove(request.ritId);
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showBannerAd onAdShowFail code = " + code + " msg = " + message);
                if (listener != null) {
                    listener.onAdShowFail(code, message);
                }
            }

            @Override
            public void onAdClick() {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showBannerAd onAdClick");
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdOpened() {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showBannerAd onAdOpened");
                if (listener != null) {
                    listener.onAdOpened();
                }
            }

            @Override
            public void onAdClose() {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showBannerAd onAdClose");
                // After this, removeBannerAd finds nothing to release for this ritId unless a
                // later show has stored one.
                getBannerAds(BannerAdServiceProxy.this).remove(request.ritId);
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showBannerAd onAdLeftApplication");
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }
        });
    }

    /**
     * 广告展示太频繁，限流
     *
     * @param ritId ritId
     * @return 是否限流
     */
    private boolean isShowThrottled(String ritId) {
        // An empty ritId is never throttled, and no time is recorded for it.
        if (TextUtils.isEmpty(ritId)) {
            return false;
        }

        // A known ritId is compared with its own last time, and an unseen one with
        // lastRequestTime. Example: last at 10000 ms and now 10400 ms gives 400 < 1000, so the
        // request is throttled and the stored time stays. At 11200 ms, 1200 >= 1000, so the time
        // is recorded and false is returned.
        if (lastRequestTimes.containsKey(ritId)) {
            Long lastTime = lastRequestTimes.get(ritId);
            if (System.currentTimeMillis() - lastTime < THROTTLE_INTERVAL_MS) {
                return true;
            }
        } else {
            if (System.currentTimeMillis() - lastRequestTime < THROTTLE_INTERVAL_MS) {
                return true;
            }
        }

        // The clock is read again here, so the stored time can be slightly later than the one
        // compared above.
        long currentTime = System.currentTimeMillis();
        lastRequestTimes.put(ritId, currentTime);

        return false;
    }

    /**
     * Private, so BannerAdServiceHolder is the only place that creates an instance.
     */
    private BannerAdServiceProxy() {
        bannerAds = new HashMap<>();
    }

    public static class BannerAdServiceHolder {
        public static final LGOptBannerAdService INSTANCE = new BannerAdServiceProxy();

        private BannerAdServiceHolder() {
        }
    }

    /**
     * Returns the map of the given instance; the callbacks pass the enclosing proxy.
     */
    private Map<String, BannerAdShow> getBannerAds(BannerAdServiceProxy bannerAdServiceProxy) {
        return bannerAdServiceProxy.bannerAds;
    }

    private static void removeBannerAdOnMain(BannerAdServiceProxy service, String ritId) {
        service.removeBannerAdByRitId(ritId);
    }

}
