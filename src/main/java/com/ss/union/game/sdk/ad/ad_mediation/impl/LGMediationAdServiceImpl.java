/*
 * Creates a single lazily built service that turns caller DTOs into mediation ad slots and starts
 * loads for banner, full-screen video, interstitial-full, native, reward and splash ads. Each load
 * method runs the same steps in order: build the slot with AdSlotFactory, report -203 at once if
 * the slot is null, create the ad object from dto.codeID, install download settings from
 * getConfigJson when the guard allows, then call loadAd. The loadAd callback wraps the ad with its
 * dto and hands each result to the caller's listener through MainThreadExecutor.post. The
 * personalized-ad switches pass through to PersonalAdsManager, and the location permission flag
 * lives on the shared instance.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.MediationAdConfig;
import com.ss.union.game.sdk.ad.ad_mediation.personal.PersonalAdsManager;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdSlotFactory;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LGMediationAdServiceImpl implements LGMediationAdService {

    private static final String TAG = "LGUnifyAdManagerImpl";

    public static final String AD_TYPE_FULL = "union_full";
    public static final String AD_TYPE_REWARD = "union_reward";

    // 是否允许获取敏感信息
    private boolean isAllowPermission = true;

    /**
     * Passed into getConfigJson under download_notification_config as one string, so the download
     * library gets this text as it is rather than as a nested JSONObject.
     */
    private static final String sDownloadNotificationConfig = "{\"min_resume_failed_interval_time\":10000,\"min_resume_uninstall_interval_time\":10000,\"max_resume_failed_notification_show_count\":3,\"max_resume_uninstall_notification_show_count\":3}";

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private LGMediationAdServiceImpl() {
    }

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a reference to an
     * object that another thread sees only partly built.
     */
    private static volatile LGMediationAdServiceImpl instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, run under the
     * class lock, stops two threads that both saw null from each building an instance.
     */
    public static LGMediationAdServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LGMediationAdServiceImpl.class) {
                if (instance == null) {
                    instance = new LGMediationAdServiceImpl();
                }
            }
        }
        return instance;
    }


    @Override
    public void blockPersonalizedAds(boolean isBlocked) {
        // Blocking is the inverse of the switch: isBlocked true stores "0" and false stores "1",
        // so blockPersonalizedAds(true) has the same effect as configPersonalAdsSwitchIsOn(false).
        // The flag is then read back and that value is persisted.
        PersonalAdsManager.setPersonalFlag(isBlocked ? "0" : "1");
        PersonalAdsManager.persistPersonalFlag(PersonalAdsManager.readPersonalFlag());
    }

    @Override
    @Keep
    public void configPersonalAdsSwitchIsOn(boolean isOn) {
        // Same set, read-back and persist order as blockPersonalizedAds, but with direct polarity:
        // isOn true stores "1".
        PersonalAdsManager.setPersonalFlag(isOn ? "1" : "0");
        PersonalAdsManager.persistPersonalFlag(PersonalAdsManager.readPersonalFlag());
    }

    @Override
    public String personalizedAdsStatus() {
        return PersonalAdsManager.getPersonalizedStatus();
    }

    @Override
    public void loadBannerAd(Activity activity, LGMediationAdNativeBannerAdDTO dto, MediationBannerAdListener listener) {
        MediationAdLogger.log("loadBannerAd() Start");
        // A null slot is reported to the listener at once on the caller's thread, with code -203
        // and a fixed message. Every later result is posted to the main thread instead.
        GMAdSlotBanner adSlot = AdSlotFactory.create(dto);
        if (adSlot == null) {
            MediationAdLogger.log("adSlot is null...");
            listener.onError(-203, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        // codeID is the ad unit id given to the ad object's constructor. The dto is also kept in
        // each wrapper built on load.
        String codeId = dto.codeID;
        //Banner 广告创建
        GMBannerAd ad = new GMBannerAd(activity, codeId);
        // Download settings are replaced only when the current value of
        // cancel_pause_optimise_switch is not 1; a missing key reads as -1 and so passes.
        // getConfigJson writes 1 under this key, so settings it produced already meet the check.
        // The anonymous provider builds a fresh JSONObject on every get() call.
        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            TTDownloader.inst(GlobalApplicationUtils.getApplication()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                @Override
                public JSONObject get() {
                    return getConfigJson();
                }
            });
        }
        //设置广告加载监听
        ad.loadAd(adSlot, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                MediationAdLogger.log("loadBannerAd() AdLoaded");
                // Posting means the listener runs on the main thread whatever thread the load
                // callback comes in on. The banner ad is wrapped together with its dto.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBannerAdLoad(new MediationBannerAd(ad, dto));
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull AdError adError) {
                int code = adError.code;
                // The code and a non-null message are read before posting, so the Runnable
                // captures plain values. A null or empty message becomes "", so the listener never
                // gets null.
                String msg = TextUtils.isEmpty(adError.message) ? "" : adError.message;
                MediationAdLogger.log("loadBannerAd() fail " + adError.toString());
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, msg);
                    }
                });
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO dto, MediationFullScreenVideoAdListener listener) {
        MediationAdLogger.log("loadFullScreenVideoAd() Start");
        GMAdSlotFullVideo adSlot = AdSlotFactory.create(dto);
        if (adSlot == null) {
            MediationAdLogger.log("adSlot is null...");
            // Same synchronous -203 path as the banner load.
            listener.onError(-203, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        String codeId = dto.codeID;
        //创建广告实例
        GMFullVideoAd ad = new GMFullVideoAd(activity, codeId);

        // Same guard on cancel_pause_optimise_switch and the same per-call settings provider as in
        // loadBannerAd.
        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            TTDownloader.inst(GlobalApplicationUtils.getApplication()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                @Override
                public JSONObject get() {
                    return getConfigJson();
                }
            });
        }

        // This callback has three outcomes. Load and cached may both arrive, and each builds its
        // own MediationFullScreenVideoAd around the same GMFullVideoAd, so the listener can
        // receive two different wrapper objects for one ad.
        ad.loadAd(adSlot, new GMFullVideoAdLoadCallback() {
            @Override
            public void onFullVideoAdLoad() {
                MediationAdLogger.log("loadFullScreenVideoAd() AdLoaded");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullVideoAdLoad(new MediationFullScreenVideoAd(ad, dto));
                    }
                });
            }

            @Override
            public void onFullVideoLoadFail(AdError adError) {
                int code = adError.code;
                // The message is normalized to "" exactly as in the banner failure path.
                String msg = TextUtils.isEmpty(adError.message) ? "" : adError.message;
                MediationAdLogger.log("loadFullScreenVideoAd() fail " + adError.toString());
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, msg);
                    }
                });
            }

            @Override
            public void onFullVideoCached() {
                MediationAdLogger.log("loadFullScreenVideoAd() Cached");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is a new wrapper, not the one passed to onFullVideoAdLoad, so state
                        // held on the first wrapper is not seen here.
                        listener.onFullVideoCached(new MediationFullScreenVideoAd(ad, dto));
                    }
                });
            }
        });
    }

    @Override
    public void loadInterstitialFullAd(Activity activity, LGMediationAdInterstitialFullAdDTO dto, MediationInterstitialFullAdListener listener) {
        MediationAdLogger.log("loadInterstitialFullAd() Start");
        GMAdSlotInterstitialFull adSlot = AdSlotFactory.create(dto);
        if (adSlot == null) {
            MediationAdLogger.log("adSlot is null...");
            // Same synchronous -203 path as the banner load.
            listener.onError(-203, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        String codeId = dto.codeID;
        //创建广告实例
        GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, codeId);

        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            TTDownloader.inst(GlobalApplicationUtils.getApplication()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                @Override
                public JSONObject get() {
                    return getConfigJson();
                }
            });
        }

        // As with full-screen video, the loaded and cached callbacks each build a separate
        // InterstitialFullAdImpl around the same GMInterstitialFullAd.
        ad.loadAd(adSlot, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
                MediationAdLogger.log("onInterstitialFullAdLoad() AdLoaded");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInterstitialFullAdLoad(new InterstitialFullAdImpl(ad, dto));
                    }
                });
            }

            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                int code = adError.code;
                String msg = TextUtils.isEmpty(adError.message) ? "" : adError.message;
                MediationAdLogger.log("onInterstitialFullLoadFail() fail " + adError.toString());
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, msg);
                    }
                });
            }

            @Override
            public void onInterstitialFullCached() {
                MediationAdLogger.log("onInterstitialFullCached() Cached");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is a second wrapper, not the object handed to
                        // onInterstitialFullAdLoad.
                        listener.onInterstitialFullCached(new InterstitialFullAdImpl(ad, dto));
                    }
                });
            }
        });
    }

    @Override
    public void loadNativeAd(Activity activity, LGMediationAdNativeAdDTO dto, MediationNativeAdListener listener) {
        MediationAdLogger.log("loadNativeAd() Start");
        GMAdSlotNative adSlot = AdSlotFactory.create(dto);
        if (adSlot == null) {
            MediationAdLogger.log("adSlot is null...");
            // Same synchronous -203 path as the banner load.
            listener.onError(-203, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        String codeId = dto.codeID;
        //创建广告实例
        GMUnifiedNativeAd ad = new GMUnifiedNativeAd(activity, codeId);
        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            TTDownloader.inst(GlobalApplicationUtils.getApplication()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                @Override
                public JSONObject get() {
                    return getConfigJson();
                }
            });
        }
        //设置广告加载监听
        ad.loadAd(adSlot, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull List<GMNativeAd> list) {
                MediationAdLogger.log("loadNativeAd() AdLoaded");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The conversion runs inside the posted Runnable, on the main thread. Each
                        // GMNativeAd gets its own MediationNativeAd, and all of them share the
                        // same dto. An empty list reaches onNativeAdLoad as an empty list, not as
                        // an error.
                        List<LGMediationAdNativeAd> adList = new ArrayList<>();
                        for (GMNativeAd AdItem : list) {
                            adList.add(new MediationNativeAd(AdItem, dto));
                        }
                        listener.onNativeAdLoad(adList);
                    }
                });
            }

            @Override
            public void onAdLoadedFail(@NonNull AdError adError) {
                int code = adError.code;
                String msg = TextUtils.isEmpty(adError.message) ? "" : adError.message;
                MediationAdLogger.log("loadNativeAd() fail " + adError.toString());
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, msg);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardAd(Activity activity, LGMediationAdRewardVideoAdDTO dto, @NonNull MediationRewardVideoAdListener listener) {
        MediationAdLogger.log("loadRewardAd() Start");
        GMAdSlotRewardVideo adSlot = AdSlotFactory.create(dto);
        if (adSlot == null) {
            MediationAdLogger.log("adSlot is null...");
            // Same synchronous -203 path as the banner load. Here the listener is annotated
            // @NonNull.
            listener.onError(-203, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        String codeId = dto.codeID;
        GMRewardAd ad = new GMRewardAd(activity, codeId);

        // The wrapper is built before loading starts and reused by both the loaded and cached
        // callbacks. Unlike the full-video and interstitial paths, the listener gets the same
        // object twice, so any state it keeps carries over between them.
        final RewardVideoAdImpl rewardAdImpl = new RewardVideoAdImpl(ad, dto);

        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            TTDownloader.inst(GlobalApplicationUtils.getApplication()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                @Override
                public JSONObject get() {
                    return getConfigJson();
                }
            });
        }

        ad.loadAd(adSlot, new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                MediationAdLogger.log("loadRewardAd() AdLoaded");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoAdLoad(rewardAdImpl);
                    }
                });
            }

            @Override
            public void onRewardVideoLoadFail(@NonNull AdError adError) {
                int code = adError.code;
                String msg = TextUtils.isEmpty(adError.message) ? "" : adError.message;
                // The failure path matches the other loaders: the code and a non-null message are
                // captured, then posted to the main thread.
                MediationAdLogger.log("loadRewardAd() fail " + adError.toString());
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, msg);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                MediationAdLogger.log("loadRewardAd() Cached");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardVideoCached(rewardAdImpl);
                    }
                });
            }

        });
    }

    @Override
    public void loadSplashAd(Activity activity, LGMediationAdSplashAdDTO dto, MediationSplashAdListener listener) {
        MediationAdLogger.log("loadSplashAd() Start");
        GMAdSlotSplash adSlot = AdSlotFactory.create(dto);
        if (adSlot == null) {
            MediationAdLogger.log("adSlot is null...");
            // Same synchronous -203 path as the banner load.
            listener.onError(-203, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        String codeId = dto.codeID;
        //创建广告实例
        GMSplashAd ad = new GMSplashAd(activity, codeId);
        // Gives the SDK a fallback network request for splash ads. The getters read
        // dto.defaultAdRitId and the static MediationAdConfig.appId each time they are called, not
        // when this object is made, so a later change to either field is seen.
        GMNetworkRequestInfo networkRequestInfo = new GMNetworkRequestInfo() {
            @Override
            public String getAdNetworkSlotId() {
                return dto.defaultAdRitId;
            }

            @Override
            public String getAppId() {
                return MediationAdConfig.appId;
            }
        };

        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            TTDownloader.inst(GlobalApplicationUtils.getApplication()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                @Override
                public JSONObject get() {
                    return getConfigJson();
                }
            });
        }

        // Splash is the only loader here that passes network request info, and the only one with a
        // timeout outcome separate from failure.
        ad.loadAd(adSlot, networkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                MediationAdLogger.log("loadSplashAd() timeout");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // A timeout reaches the listener through onTimeout with no code or
                        // message, not through onError.
                        listener.onTimeout();
                    }
                });
            }

            @Override
            public void onSplashAdLoadFail(@NonNull AdError adError) {
                int code = adError.code;
                String msg = TextUtils.isEmpty(adError.message) ? "" : adError.message;
                MediationAdLogger.log("loadSplashAd() fail " + adError.toString());
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(code, msg);
                    }
                });
            }

            @Override
            public void onSplashAdLoadSuccess() {
                MediationAdLogger.log("loadSplashAd() load success");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Splash is wrapped only on load success. It has no cached callback.
                        listener.onSplashAdLoad(new SplashAdWrapper(ad, dto));
                    }
                });
            }
        });
    }

    @Override
    public void setLocationPermissionSwitch(boolean isAllow) {
        // Only stores the flag on the singleton. It starts as true, and apart from the getter
        // below nothing in this class reads it.
        isAllowPermission = isAllow;
    }

    @Override
    public boolean getLocationPermissionSwitch() {
        return isAllowPermission;
    }

    @Override
    public String getSDKVersion() {
        // Returns whatever version string the mediation SDK reports.
        return GMMediationAdSdk.getSdkVersion();
    }

    @Override
    public String getUserValueGroup() {
        // The extra info map is untyped and is logged in full before it is used.
        Map extraInfo = GMMediationAdSdk.getGMSDKExtraInfo();
        MediationAdLogger.log("getUserValueGroup() extraInfo = " + extraInfo);

        if (extraInfo != null) {
            Object gmu = extraInfo.get("gm_usb");
            // The value under gm_usb is returned only when it is a String. A null map, a missing
            // key or a value of any other type falls through to the default below.
            if (gmu != null && gmu instanceof String) {
                return (String) gmu;
            }
        }

        // The default is the text of an empty JSON object, so callers always get a JSON-shaped
        // string rather than null.
        return "{}";
    }

    /**
     * Builds the download settings JSON that the load methods install. A new object is built on
     * each call from fixed local values, so nothing is shared between calls.
     */
    private JSONObject getConfigJson() {
        JSONObject object = new JSONObject();
        try {
            boolean openHook = true;
            boolean needBackup = true;
            boolean isEnableStartInstallAgain = false;
            object.put("download_notification_config", sDownloadNotificationConfig);

            //open hook
            int openHookMode = openHook ? 1 : 0;
            // With openHook true, hook is 1.
            object.put("hook", openHookMode);

            //need check hijack
            int checkHijackMode = openHook ? 1 : 0;
            // check_hijack comes from the same openHook flag, not from a flag of its own, so both
            // keys are always equal: here both are 1.
            object.put("check_hijack", checkHijackMode);

            //need backup
            int needBackupMode = needBackup ? 1 : 0;
            object.put("need_backup", needBackupMode);

            //继续安装开关
            int isEnableAgainMode = isEnableStartInstallAgain ? 1 : 0;
            // isEnableStartInstallAgain is false, so this key is 0.
            object.put("is_enable_start_install_again", isEnableAgainMode);

            //两次继续安装的最小间隔
            object.put("next_install_min_interval", 10000);

            //删除或取消需要打开的开关
            object.put("cancel_pause_optimise_button_do_delete", 1);
            //删除或取消的按钮文案
            object.put("cancel_pause_optimise_new_button_text", "取消");
            //是否启用取消暂停优化
            int cancelPauseOptimiseSwitch = 1;
            // This 1 is the value the load methods test before installing settings, so settings
            // built here already meet that guard.
            object.put("cancel_pause_optimise_switch", cancelPauseOptimiseSwitch);
            //展示弹窗的次数
            object.put("cancel_pause_optimise_show_dialog_count", 2);
            int cancelPauseOptimiseWifiRetainSwitch = 1;
            object.put("cancel_pause_optimise_wifi_retain_switch",
                    cancelPauseOptimiseWifiRetainSwitch);
            int cancelPauseOptimiseApkRetainSwitch = 1;
            object.put("cancel_pause_optimise_apk_retain_switch",
                    cancelPauseOptimiseApkRetainSwitch);
            //apk大小
            object.put("cancel_pause_optimise_apk_size", 100);
            int cancelPauseOptimiseDownloadPercentRetainSwitch = 1;
            object.put("cancel_pause_optimise_download_percent_retain_switch",
                    cancelPauseOptimiseDownloadPercentRetainSwitch);
            //百分比
            int cancelPauseOptimiseDownloadPercentValue = 50;
            // The percent value is 50, alongside the retain switch of 1 set just above.
            object.put("cancel_pause_optimise_download_percent_value",
                    cancelPauseOptimiseDownloadPercentValue);

        } catch (JSONException e) {
            // On a JSONException the error is logged and the object is still returned with only
            // the keys put before the failure.
            LogUtils.log("LGOptAdBase", "JSONException:" + e.getMessage());
        }

        return object;
    }
}
