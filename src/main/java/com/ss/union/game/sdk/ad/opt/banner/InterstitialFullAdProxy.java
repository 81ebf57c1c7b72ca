/*
 * Implements the interstitial full-screen ad service as a process-wide singleton that checks
 * readiness and runs the show flow. A show call is posted to the main thread and handed to
 * ActivityWaitDispatcher, then checkAndShow runs its guards in order: SDK init, the debug-only rit
 * id config check, an empty rit id, a missing activity, and the remote GroMore switch. Each guard
 * that fails reports the failure, notifies the listener and stops. Otherwise showAfterConfigLoad
 * waits for the mediation config if needed, and showAd creates an InterstitialFullAdShow and
 * forwards its callbacks to the caller's listener.
 */
package com.ss.union.game.sdk.ad.opt.banner;

import android.text.TextUtils;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.ss.union.game.sdk.ad.ad_mediation.report.AdMediationReporter;
import com.ss.union.game.sdk.ad.dispatch.ActivityWaitDispatcher;
import com.ss.union.game.sdk.ad.opt.listener.InterstitialFullAdCallback;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;
import com.ss.union.game.sdk.ad.opt.util.AdLog2;
import com.ss.union.game.sdk.ad.opt.service.LGOptInterstitialFullAdService;
import com.ss.union.game.sdk.ad.opt.show.InterstitialFullAdShow;
import com.ss.union.game.sdk.common.service_config.SdkServiceConfig;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.LGOptAdConfigManager;

import java.util.HashMap;
import java.util.Map;

public class InterstitialFullAdProxy implements LGOptInterstitialFullAdService {
    /**
     * Maps each rit id to the time of its last accepted request. Only shouldThrottle reads or
     * writes it.
     */
    private final Map<String, Long> requestTimes = new HashMap<>();
    /**
     * Shortest gap in milliseconds between accepted requests, used by both checks in
     * shouldThrottle.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Starts at 0, so against the epoch clock the first-request check in shouldThrottle passes.
     */
    private long lastAnyRequestTime = 0;

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the one instance, on the
     * first getInstance call, which makes creation lazy and thread-safe without locking.
     */
    public static class InstanceHolder {
        public static final LGOptInterstitialFullAdService INSTANCE = new InterstitialFullAdProxy();

        private InstanceHolder() {
        }
    }

    public static LGOptInterstitialFullAdService getInstance() {
        return InterstitialFullAdProxy.InstanceHolder.INSTANCE;
    }

    @Override
    public boolean isReadyInterstitialFullAd(String ritId) {
        // A throwaway show object is built from a request that carries only the rit id and no
        // activity, just to ask whether that id is ready.
        LGOptMediationAdRequestInterstitialFull request = new LGOptMediationAdRequestInterstitialFull(null, ritId);
        InterstitialFullAdShow adShow = new InterstitialFullAdShow(request);
        return adShow.isReady(ritId);
    }

    @Override
    public void showInterstitialFullAd(LGOptMediationAdRequestInterstitialFull request, OptMediationInterstitialFullAdListener adListener) {
        // Posting means the guards, the reporting and the mediation SDK calls below run on the
        // main thread whatever thread the caller used.
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // A null request passes a null activity to the dispatcher. checkAndShow then
                // replaces the null request itself.
                ActivityWaitDispatcher.dispatch(request != null ? request.activity : null, new Runnable() {
                    @Override
                    public void run() {
                        checkAndShow(request, adListener);
                    }
                });
            }
        });
    }

    private InterstitialFullAdProxy() {

    }

    private void checkAndShow(LGOptMediationAdRequestInterstitialFull request, OptMediationInterstitialFullAdListener adListener) {

        // A null request becomes an empty one so the code below can read and fill ritId and
        // activity without null checks.
        if (request == null) {
            AdLog2.log("LGOptMediationAdServiceProxy", "showInterstitialFullAd request is null, new instance");
            request = new LGOptMediationAdRequestInterstitialFull(null, null);
        }

        // Show start is reported before any guard, so each call that reaches here is counted even
        // if it fails right after.
        AdMediationReporter.reportShowStart(request.ritId, "interstitialfull");

        if (!LGSDKCore.isSdkInitSuccess()) {
            int errCode;
            String errMsg;
            // Tells apart init that was called but failed (-99995) from init never called
            // (-99996). Each case has its own message for the report and the listener.
            if (LGSDKCore.hasCallSdkInit()) {
                errCode = -99995;
                errMsg = "SDK\u521d\u59cb\u5316\u5931\u8d25";
            } else {
                errCode = -99996;
                errMsg = "SDK\u672a\u521d\u59cb\u5316";
            }

            AdMediationReporter.reportShowFail(request.ritId, "interstitialfull", errCode + "", errMsg);
            AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd fail, sdk not init success");
            // Failures from the guards reach the listener synchronously on the main thread. The
            // listener may be null, so every callback is guarded.
            if (adListener != null) {
                adListener.onInterstitialFullShowFail(errCode, errMsg);
            }
            return;
        }

        // 调试模式下，如果传入广告位与配置的全屏广告位不匹配。打印日志，退出app
        if (ConfigManager.AppConfig.isDebug() && !LGOptAdConfigManager.getInstance().checkCPInterstitialRitIdIsInConfig(request.ritId)) {
            AdLog2.log(request.ritId, "\u4f20\u5165\u5e7f\u544a\u4f4did\u4e0e\u914d\u7f6e\u4e2d\u5e7f\u544a\u4f4d\u4e0d\u5339\u914d, \u8bf7\u68c0\u67e5\u4f20\u5165\u5e7f\u544a\u4f4d");
            ActivityUtils.exitApp();
            return;
        }


        // 传入广告位id为空判断：原始位或兜底广告位有一个不为空 则继续，否则拦截
        if (TextUtils.isEmpty(request.ritId)) {
            // When the caller's id is empty, request.ritId becomes the configured normal id even
            // if that id is empty too. The fallback id is only checked for emptiness and is never
            // stored in the request.
            String normalRitId = LGOptAdConfigManager.getInstance().getAvailableNormalRitInterstitial();
            String fallbackRitId = LGOptAdConfigManager.getInstance().getFallbackRitInterstitial();
            request.ritId = normalRitId;
            AdLog2.log("LGOptMediationAdServiceProxy", "showInterstitialFullAd cp ritId is empty");
            // -99994 is reported for every empty incoming id, even when the flow goes on. Example:
            // normal id empty and fallback id set, so this report is made and the flow continues
            // with an empty request.ritId.
            AdMediationReporter.reportShowFail(request.ritId, "interstitialfull",
                    "-99994", "\u4f20\u5165\u5e7f\u544a\u4f4dID\u4e3a\u7a7a");
            if (TextUtils.isEmpty(normalRitId) && TextUtils.isEmpty(fallbackRitId)) {// 如果原始位和兜底位都为空，判断广告位为空
                AdLog2.log("LGOptMediationAdServiceProxy", "showInterstitialFullAd all ritId is empty");
                // Here request.ritId already holds the empty normal id, so this report is made
                // under an empty id.
                AdMediationReporter.reportShowFail(request.ritId, "interstitialfull",
                        "-99993", "\u4f20\u5165\u5e7f\u544a\u4f4dID\u4e3a\u7a7a\u4e14\u914d\u7f6e\u4e2d\u539f\u59cb\u3001\u515c\u5e95\u5e7f\u544a\u4f4d\u4e3a\u7a7a");
                if (adListener != null) {
                    adListener.onInterstitialFullShowFail(-99993, "\u4f20\u5165\u5e7f\u544a\u4f4dID\u4e3a\u7a7a\u4e14\u914d\u7f6e\u4e2d\u539f\u59cb\u3001\u515c\u5e95\u5e7f\u544a\u4f4d\u4e3a\u7a7a");
                }
                return;
            }
        }

        // request的activity为null检测
        if (request.activity == null) {
            // Falls back to the top activity. -99992 is still reported when the fallback succeeds,
            // and -99991 follows only if both are null.
            request.activity = ActivityUtils.getTopActivity();

            AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy activity is null, try get TopActivity");
            AdMediationReporter.reportShowFail(request.ritId, "interstitialfull",
                    "-99992", "\u4f20\u5165Activity\u4e3a\u7a7a");
            if (request.activity == null) {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd fail, all activity is null");
                AdMediationReporter.reportShowFail(request.ritId, "interstitialfull",
                        "-99991", "\u4f20\u5165\u7684Activity\u4e3a\u7a7a\uff0c\u83b7\u53d6\u6808\u9876Activity\u4e3a\u7a7a");
                if (adListener != null) {
                    adListener.onInterstitialFullShowFail(-99991, "\u4f20\u5165\u7684Activity\u4e3a\u7a7a\uff0c\u83b7\u53d6\u6808\u9876Activity\u4e3a\u7a7a");
                }
                return;
            }
        }

        // Remote switch in the service config that turns off GroMore. The report is immediate, but
        // the listener callback is posted to run 500 ms later.
        if (SdkServiceConfig.getDefault().adComponentConfig.groMoreDisabled) {
            AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd fail, groMoreDisabled = true");
            AdMediationReporter.reportShowFail(request.ritId, "interstitialfull",
                    "200007", "\u7ebf\u4e0a\u5173\u95edGroMore");
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onInterstitialFullShowFail(200007, "\u7ebf\u4e0a\u5173\u95edGroMore");
                    }
                }
            }, 500L);
            return;
        }

        // Reached only when every guard above has passed, with both ritId and activity filled in.
        showAfterConfigLoad(request, adListener);


    }

    /**
     * Shows immediately when the mediation config has loaded. Otherwise it registers a callback
     * that shows the ad once loading finishes.
     */
    private void showAfterConfigLoad(LGOptMediationAdRequestInterstitialFull request, OptMediationInterstitialFullAdListener adListener) {
        if (GMMediationAdSdk.configLoadSuccess()) {
            AdLog2.log(request.ritId, "M configLoadSuccess...");
            showAd(request, adListener);
        } else {
            AdLog2.log(request.ritId, "M config Loading, please wait for...");
            // 配置未加载完，等待配置加载完成的回调
            GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
                @Override
                public void configLoad() {
                    AdLog2.log(request.ritId, "M waiting for the end, configLoadSuccess...");
                    // 配置加载完成的回调
                    // 在回调里取消注册
                    GMMediationAdSdk.unregisterConfigCallback(this);
                    // The request and listener captured at registration are used, so the activity
                    // chosen earlier is the one shown on.
                    showAd(request, adListener);
                }
            });
        }
    }


    /**
     * A request is reported, then a new InterstitialFullAdShow is created for each show. Its
     * callbacks are forwarded one-to-one to the caller's listener, with logging.
     */
    private void showAd(LGOptMediationAdRequestInterstitialFull request, OptMediationInterstitialFullAdListener adListener) {
        AdMediationReporter.reportRequest(request.ritId, "interstitialfull");
        AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy get showInterstitialFullAd request");
        InterstitialFullAdShow adShow = new InterstitialFullAdShow(request);
        adShow.show(new InterstitialFullAdCallback() {
            @Override
            public void onAdShow(String ritId) {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd onAdShow");
                if (adListener != null) {
                    // Forwards the id the show object passes in rather than request.ritId.
                    adListener.onInterstitialFullShow(ritId);
                }
            }

            @Override
            public void onAdClick() {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd onAdClick");
                if (adListener != null) {
                    adListener.onInterstitialFullClick();
                }
            }


            @Override
            public void onAdClose() {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd onAdClose");
                if (adListener != null) {
                    adListener.onInterstitialFullClosed();
                }
            }

            @Override
            public void onAdShowFail(int errCode, String msg) {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd onAdShowFail code = " + errCode + " msg = " + msg);
                if (adListener != null) {
                    adListener.onInterstitialFullShowFail(errCode, msg);
                }
            }

            @Override
            public void onAdSkip() {
                AdLog2.log(request.ritId, "LGOptMediationAdServiceProxy showInterstitialFullAd onAdSkip");
                if (adListener != null) {
                    adListener.onInterstitialFullSkip();
                }
            }
        });
    }

    /**
     * Returns true to block a request. A new id is checked against lastAnyRequestTime, and a known
     * id against its own last accepted time.
     */
    private boolean shouldThrottle(String requestedRitId) {

        //安全兜底
        if (TextUtils.isEmpty(requestedRitId)) {
            // Empty ids are never blocked and never recorded.
            return false;
        }

        // 场景1：首次请求
        if (!requestTimes.containsKey(requestedRitId)) {
            // 距上次任意请求未超过1s -> 拦截
            if ((System.currentTimeMillis() - lastAnyRequestTime) < MIN_INTERVAL_MS) {
                return true;
            }
        } else {
            // 获取绑定的时间戳
            long boundTime = requestTimes.get(requestedRitId);
            // 场景2：未超过1s -> 拦截
            if ((System.currentTimeMillis() - boundTime) < MIN_INTERVAL_MS) {
                return true;
            }
        }

        // 未被拦截才更新时间
        long currentTime = System.currentTimeMillis();
        // Only accepted requests refresh the timestamp. Blocked calls therefore don't push the
        // one-second window forward, and the next call a second after the last accepted one
        // passes.
        requestTimes.put(requestedRitId, currentTime);
        return false;
    }


}
