/*
 * Wraps a loaded mediation reward video ad so a game can show it and receive its events. Each show
 * first binds a fresh listener to the ad with the callback set at that moment, then calls the ad's
 * show method. The listener logs every ad event and forwards it to that callback through
 * MainThreadExecutor. On the show event, distribution builds send the ad's show-ecpm extra info to
 * a server and give the callback the ad info parsed from the reply, which is kept in the shared
 * adInfo field. Other builds give the callback a JSON string built from the ad's own show-ecpm
 * data.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAdImpl implements LGMediationAdRewardVideoAd {

    /**
     * Wrapped ad. Every method null-checks it, so with a null ad the show calls do nothing,
     * isReady is false, getEcpm is null and getPreEcpm is empty.
     */
    private GMRewardAd rewardAd;
    /**
     * Read only when a show method binds the listener, so a callback set after a show receives
     * events only from the next show onward.
     */
    private LGMediationAdRewardVideoAd.InteractionCallback interactionCallback;
    private final LGMediationAdRewardVideoAdDTO rewardDto;
    /**
     * Last ad info parsed from the show-ecpm server reply. It stays null until a reply carrying
     * data.ad_info arrives, is kept across later shows and is replaced only by the next such
     * reply.
     */
    public JSONObject adInfo = null;

    public RewardVideoAdImpl(GMRewardAd rewardAd, LGMediationAdRewardVideoAdDTO rewardDto) {
        this.rewardAd = rewardAd;
        this.rewardDto = rewardDto;
    }

    /**
     * Builds a new listener that captures callback as it is now. Each handler logs the event on
     * the thread the SDK calls it from, then posts the callback call through MainThreadExecutor,
     * or logs instead when callback is null.
     */
    private void bindRewardListener(GMRewardAd mTTRewardVideoAd, LGMediationAdRewardVideoAd.InteractionCallback callback) {
        mTTRewardVideoAd.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardClick() {
                MediationAdLogger.log("showRewardAd() click");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRewardClick();
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });
            }

            @Override
            public void onRewardedAdShow() {
                MediationAdLogger.log("showRewardAd() show");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Distribution builds route the show info through the server, so the
                        // callback's onRewardedAdShow fires from the network reply and not from
                        // this posted task.
                        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
                                String showEcpmInfo = null;
                                if (mTTRewardVideoAd != null) {
                                    Map<String, Object> extraInfo = mTTRewardVideoAd.getMediaExtraInfo();
                                    // Only a String value is taken. A missing map, a missing key
                                    // or a value of another type leaves showEcpmInfo null, and
                                    // requestShowEcpm is still called with it.
                                    if (extraInfo != null && extraInfo.get("get_show_ecpm_info") instanceof String) {
                                        showEcpmInfo = (String) extraInfo.get("get_show_ecpm_info");
                                    }
                                }

                            // 走上报链接: onRewardedAdShow 透传广告信息
                            requestShowEcpm(showEcpmInfo, callback);
                        } else {
                            // 直接回传展示ecpm信息
                            if (callback != null) {
                                // Passes the ad's own show-ecpm data as JSON, under the same key
                                // names that parseAdInfo writes, so the callback sees one shape in
                                // both branches.
                                callback.onRewardedAdShow(toEcpmJson(getEcpm()));
                            } else {
                                MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                            }
                        }

                    }
                });
            }

            @Override
            public void onRewardedAdShowFail(@NonNull AdError error) {
                MediationAdLogger.log("showRewardAd() onRewardedAdShowFail code = " + error.code + "--message = " + error.message);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRewardedAdShowFail(error.code, error.message);
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });

            }

            @Override
            public void onRewardedAdClosed() {
                MediationAdLogger.log("showRewardAd() close");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRewardedAdClosed();
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });
            }

            @Override
            public void onVideoComplete() {
                MediationAdLogger.log("showRewardAd() complete");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onVideoComplete();
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });
            }

            @Override
            public void onVideoError() {
                MediationAdLogger.log("showRewardAd() error");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onVideoError();
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });
            }

            @Override
            public void onRewardVerify(@NonNull RewardItem rewardItem) {
                // The reward fields are read here, before posting, so the posted task uses fixed
                // copies. A null or empty reward name becomes an empty string.
                final boolean rewardVerify = rewardItem.rewardVerify();
                final float amount = rewardItem.getAmount();
                final String rewardName = TextUtils.isEmpty(rewardItem.getRewardName()) ? "" : rewardItem.getRewardName();
                MediationAdLogger.log("showRewardAd() reward verify rewardVerify= " + rewardVerify + " amount= " + amount + " rewardName= " + rewardName);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRewardVerify(rewardVerify, amount, rewardName);
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });
            }

            @Override
            public void onSkippedVideo() {
                MediationAdLogger.log("showRewardAd() skip");

                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSkippedVideo();
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        // Releases the wrapped ad through the SDK. The rewardAd field itself stays set.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public GMAdEcpmInfo getEcpm() {
        // Returns the ad's show-ecpm info, or null when no ad is wrapped.
        return rewardAd == null ? null : rewardAd.getShowEcpm();
    }

    @Override
    public String getPreEcpm() {
        // Empty string, not null, when no ad is wrapped.
        return rewardAd == null ? "" : rewardAd.getPreEcpm();
    }

    @Override
    public boolean isReady() {
        // False without an ad; otherwise the SDK's own readiness check decides.
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void setInteractionCallback(LGMediationAdRewardVideoAd.InteractionCallback interactionCallback) {
        this.interactionCallback = interactionCallback;
    }


    @MainThread
    @Override
    public void showRewardAd(final Activity activity) {
        // When the current looper is not the main one, the method re-posts itself through
        // MainThreadExecutor with the same activity and returns at once. The rest runs only when
        // the current looper is the main one.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showRewardAd(activity);
                }
            });
            return;
        }

        MediationAdLogger.log("showRewardAd() start");
        // With no ad, only the start is logged: nothing is shown and no callback fires.
        if (rewardAd != null) {
            // 展示前用当前回调重新绑定监听
            bindRewardListener(rewardAd, interactionCallback);
            rewardAd.showRewardAd(activity);
        }
    }

    /**
     * Maps the SDK ecpm info onto camelCase keys. A JSONException stops the filling, and the keys
     * put so far are still returned as a string.
     */
    public String toEcpmJson(GMAdEcpmInfo gmAdEcpmInfo) {
        JSONObject ad_info = new JSONObject();
        try {
            // media相关
            ad_info.put("adnName", gmAdEcpmInfo.getAdnName());
            ad_info.put("slotID", gmAdEcpmInfo.getAdNetworkRitId());
            // The ecpm key carries the info's pre-ecpm value, not a separate show value.
            ad_info.put("ecpm", gmAdEcpmInfo.getPreEcpm());
            ad_info.put("adRitType", gmAdEcpmInfo.getRitType());
            ad_info.put("scenarioId", gmAdEcpmInfo.getScenarioId());
            ad_info.put("segmentId", gmAdEcpmInfo.getSegmentId());
            ad_info.put("abtestId", gmAdEcpmInfo.getAbTestId());
            ad_info.put("channel", gmAdEcpmInfo.getChannel());
            ad_info.put("subChannel", gmAdEcpmInfo.getSubChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ad_info.toString();
    }

    @Override
    public void showRewardAd(final Activity activity, final TTAdConstant.GroMoreRitScenes ritScenes, final String customizeRitScenes) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showRewardAd(activity, ritScenes, customizeRitScenes);
                }
            });
            return;
        }
        // Without a scene the call falls back to the plain show, and customizeRitScenes is
        // dropped. For example, (activity, null, "level_end") shows exactly like
        // showRewardAd(activity).
        if (ritScenes == null) {
            showRewardAd(activity);
            return;
        }
        // Both scene values reach the SDK through its extra-data map, keyed by GroMore extra keys.
        Map<TTAdConstant.GroMoreExtraKey, Object> extraData = new HashMap<>();
        extraData.put(TTAdConstant.GroMoreExtraKey.RIT_SCENES, ritScenes);
        extraData.put(TTAdConstant.GroMoreExtraKey.CUSTOMIZE_RIT_SCENES, customizeRitScenes);
        MediationAdLogger.log("showRewardAd() with scenes start");
        if (rewardAd != null) {
            // 展示前用当前回调重新绑定监听
            bindRewardListener(rewardAd, interactionCallback);
            rewardAd.showRewardAd(activity, extraData);
        }
    }

    /**
     * 上报show ecpmInfo
     */
    public void requestShowEcpm(String ecpm, final LGMediationAdRewardVideoAd.InteractionCallback interactionCallback) {
        // Posts the show-ecpm string as the ad_info param with 2-second connect, write and read
        // timeouts. The callback's onRewardedAdShow waits for this reply.
        CoreNetClient.post(CoreUrls.URL_GET_SHOW_ECPM)
                .param("ad_info", ecpm)
                .timeoutConnSecond(2)
                .timeoutWriteSecond(2)
                .timeoutReadSecond(2)
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        // After an error the callback still fires, with the last successfully
                        // parsed info, or with null if no reply has been parsed yet.
                        super.onNetError(request, response);
                        // 接口错误，兜底数据传出
                        if (interactionCallback != null) {
                            interactionCallback.onRewardedAdShow(getAdInfo());
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // When the data object or data.ad_info is missing, nothing is parsed and
                        // onRewardedAdShow gets the last parsed ad info, as on a network error.
                        if (response == null) return;

                        // adInfo is replaced only when the body has the shape
                        // {"data":{"ad_info":{...}}}.
                        if (response.data != null) {
                            JSONObject data = response.data.optJSONObject("data");
                            if (data != null) {
                                JSONObject ad_info = data.optJSONObject("ad_info");
                                if (ad_info != null) {
                                    parseAdInfo(ad_info);
                                }
                            }
                        }
                        if (interactionCallback != null) {
                            interactionCallback.onRewardedAdShow(getAdInfo());
                        } else {
                            MediationAdLogger.log("RewardVideoAd InteractionCallback is null");
                        }

                    }
                });
    }

    /**
     * Replaces adInfo with a new object before filling it, so values from an earlier reply never
     * mix in. The snake_case server keys become the camelCase keys that toEcpmJson uses, and each
     * missing field becomes an empty string.
     */
    public void parseAdInfo(JSONObject ad_info) {
        try {
            adInfo = new JSONObject();
            adInfo.put("adnName", ad_info.optString("adn_name", ""));
            adInfo.put("slotID", ad_info.optString("slot_id", ""));
            adInfo.put("ecpm", ad_info.optString("ecpm", ""));
            adInfo.put("adRitType", ad_info.optString("ad_rit_type", ""));
            // In org.json, put with a null value removes the key, so scenarioId and abtestId are
            // absent from the parsed info rather than present as null.
            adInfo.put("scenarioId", null);
            adInfo.put("segmentId", ad_info.optString("segment_id", ""));
            adInfo.put("abtestId", null);
            adInfo.put("channel", ad_info.optString("channel", ""));
            adInfo.put("subChannel", ad_info.optString("sub_channel", ""));


        } catch (JSONException e) {
            // On a JSONException, adInfo keeps the fields put so far.
            e.printStackTrace();
        }
    }

    /**
     * 广告 ecpm json字符串
     */
    public String getAdInfo() {
        // Null until parseAdInfo has run. Both network outcomes pass this value straight to the
        // callback.
        if (adInfo == null) return null;
        return this.adInfo.toString();
    }
}
