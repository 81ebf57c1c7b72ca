/*
 * Wraps a mediation full-screen video ad: the caller stores an interaction callback, and each show
 * call binds a fresh SDK listener that forwards the ad's events to that callback on the main
 * thread. setInteractionCallback must therefore come before a show; a callback set later is not
 * seen by the listener already bound for that show. Both show variants re-post themselves to the
 * main thread, and the scene-aware one falls back to the plain one when no scene is given.
 * destroy, getEcpm, getPreEcpm and isReady pass through to the SDK ad, with fallbacks when it is
 * null.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;

import java.util.HashMap;
import java.util.Map;

public class MediationFullScreenVideoAd implements LGMediationAdFullScreenVideoAd {
    private final LGMediationAdFullScreenVideoAdDTO adDto;
    private GMFullVideoAd fullVideoAd;
    /**
     * Read only when a show binds the listener; it may be null, in which case each event is only
     * logged.
     */
    private LGMediationAdFullScreenVideoAd.InteractionCallback interactionCallback;

    public MediationFullScreenVideoAd(GMFullVideoAd fullVideoAd, LGMediationAdFullScreenVideoAdDTO adDto) {
        this.fullVideoAd = fullVideoAd;
        this.adDto = adDto;
    }

    /**
     * 绑定广告交互回调
     *
     * @param ad       广告
     * @param callback 交互回调
     */
    private void bindAdListener(GMFullVideoAd ad, final LGMediationAdFullScreenVideoAd.InteractionCallback callback) {
        // A null ad binds nothing. The callback is captured here, so every event of this show goes
        // to the callback that was current at show time; each event is logged on the SDK's thread
        // and delivered through MainThreadExecutor.
        if (ad != null) {
            ad.setFullVideoAdListener(new GMFullVideoAdListener() {
                @Override
                public void onFullVideoAdShow() {
                    MediationAdLogger.log("showFullScreenVideoAd() show");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFullVideoAdShow();
                            } else {
                                MediationAdLogger.log("FullScreenVideoAd InteractionCallback is null");
                            }
                        }
                    });
                }

                @Override
                public void onFullVideoAdShowFail(@NonNull final AdError adError) {
                    MediationAdLogger.log("showFullScreenVideoAd() onFullVideoAdShowFail code = " + adError.code + "--message = " + adError.message);
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFullVideoAdShowFail(adError.code, adError.message);
                            } else {
                                MediationAdLogger.log("FullScreenVideoAd InteractionCallback is null");
                            }
                        }
                    });
                }

                @Override
                public void onFullVideoAdClick() {
                    MediationAdLogger.log("showFullScreenVideoAd() click");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFullVideoAdClick();
                            } else {
                                MediationAdLogger.log("FullScreenVideoAd InteractionCallback is null");
                            }
                        }
                    });
                }

                @Override
                public void onFullVideoAdClosed() {
                    MediationAdLogger.log("showFullScreenVideoAd() close");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFullVideoAdClosed();
                            } else {
                                MediationAdLogger.log("FullScreenVideoAd InteractionCallback is null");
                            }
                        }
                    });
                }

                @Override
                public void onVideoComplete() {
                    MediationAdLogger.log("showFullScreenVideoAd() complete");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onVideoComplete();
                            } else {
                                MediationAdLogger.log("FullScreenVideoAd InteractionCallback is null");
                            }
                        }
                    });
                }

                @Override
                public void onVideoError() {
                    MediationAdLogger.log("showFullScreenVideoAd() error");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onVideoError();
                            } else {
                                MediationAdLogger.log("FullScreenVideoAd InteractionCallback is null");
                            }
                        }
                    });
                }

                @Override
                public void onRewardVerify(@NonNull RewardItem rewardItem) {
                    // Reward verification is only logged and never forwarded to the callback.
                    MediationAdLogger.log("showFullScreenVideoAd() onRewardVerify");
                }

                @Override
                public void onSkippedVideo() {
                    MediationAdLogger.log("showFullScreenVideoAd() skip");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSkippedVideo();
                            } else {
                                MediationAdLogger.log("FullScreenVideoAd InteractionCallback is null");
                            }
                        }
                    });
                }


            });
        }
    }

    @Override
    public void destroy() {
        // The reference is kept after destroy, so later calls such as isReady still go to the
        // destroyed SDK ad.
        if (fullVideoAd != null) {
            fullVideoAd.destroy();
        }
    }

    @Override
    public GMAdEcpmInfo getEcpm() {
        // No SDK ad gives null here but an empty string from getPreEcpm.
        if (fullVideoAd == null) {
            return null;
        }
        return fullVideoAd.getShowEcpm();
    }

    @Override
    public String getPreEcpm() {
        if (fullVideoAd == null) {
            return "";
        }
        return fullVideoAd.getPreEcpm();
    }

    @Override
    public boolean isReady() {
        return fullVideoAd != null && fullVideoAd.isReady();
    }

    @Override
    public void setInteractionCallback(LGMediationAdFullScreenVideoAd.InteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    @MainThread
    public void showFullScreenVideoAd(final Activity activity) {
        // Showing must happen on the main thread, so a call from elsewhere is re-posted and
        // returns at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showFullScreenVideoAd(activity);
                }
            });
            return;
        }
        MediationAdLogger.log("showFullScreenVideoAd() Start");
        // With no SDK ad nothing is shown and no callback fires, not even a show failure.
        if (fullVideoAd != null) {
            bindAdListener(fullVideoAd, interactionCallback);
            fullVideoAd.showFullAd(activity);
        }
    }

    @Override
    public void showFullScreenVideoAd(final Activity activity, final TTAdConstant.GroMoreRitScenes scenes, final String customizeScenes) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showFullScreenVideoAd(activity, scenes, customizeScenes);
                }
            });
            return;
        }
        // Without a scene no extra map is built and the plain show path is used, so
        // customizeScenes is dropped as well.
        if (scenes == null) {
            showFullScreenVideoAd(activity);
            return;
        }
        // Scene and custom scene name go to the SDK as extra data under its GroMore extra keys;
        // customizeScenes may be null here and is still put into the map.
        Map<TTAdConstant.GroMoreExtraKey, Object> extraData = new HashMap<>();
        extraData.put(TTAdConstant.GroMoreExtraKey.RIT_SCENES, scenes);
        extraData.put(TTAdConstant.GroMoreExtraKey.CUSTOMIZE_RIT_SCENES, customizeScenes);
        MediationAdLogger.log("showFullScreenVideoAd() with scenes  Start");
        if (fullVideoAd != null) {
            bindAdListener(fullVideoAd, interactionCallback);
            fullVideoAd.showFullAd(activity, extraData);
        }
    }
}
