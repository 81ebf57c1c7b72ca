/*
 * Wraps a mediation banner ad so it can be placed in a view hierarchy, removed again, and report
 * its events to a caller on the main thread. Both show variants go through addBannerToParent,
 * which stores the parent in parentView and wraps the banner view in a sized container; remove
 * later relies on that stored parent and container. Events only arrive after
 * setInteractionCallback installs a listener, and a close event removes the banner before
 * forwarding. On a show event, distribution builds fetch eCPM info from a server and cache it in
 * ecpmInfoJson, while other builds build it from the SDK's shown-eCPM data.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.log.MediationAdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.views.BannerContainerView;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class MediationBannerAd implements LGMediationAdBannerAd {
    private GMBannerAd bannerAd;
    private LGMediationAdNativeBannerAdDTO adDto;
    /**
     * Stays null until addBannerToParent gets past its parent and context checks; remove does
     * nothing while it is null.
     */
    private ViewGroup parentView;
    private BannerContainerView bannerContainer;
    /**
     * Filled only by parseEcpmInfo after a successful server response and replaced by each later
     * parse, so a failed fetch reports the previous value, or null if none was ever parsed.
     */
    public JSONObject ecpmInfoJson = null;

    public MediationBannerAd(GMBannerAd bannerAd, LGMediationAdNativeBannerAdDTO adDto) {
        this.bannerAd = bannerAd;
        this.adDto = adDto;
    }
    public static GMBannerAd getBannerAd(MediationBannerAd adNativeBannerAd){
        return adNativeBannerAd.bannerAd;
    }
    @Override
    public GMAdEcpmInfo getEcpm() {
        // Without an SDK ad there is no eCPM to report, so callers get null here, while getPreEcpm
        // returns an empty string instead.
        if (bannerAd == null) {
            return null;
        }
        return bannerAd.getShowEcpm();
    }

    @Override
    public String getPreEcpm() {
        if (bannerAd == null) {
            return "";
        }
        return bannerAd.getPreEcpm();
    }

    @Override
    public boolean isReady() {
        return bannerAd != null && bannerAd.isReady();
    }

    @Override
    public void remove() {
        // Touches views, so a call from another thread is re-posted to the main thread and returns
        // before anything is removed.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            });
            return;
        }
        MediationAdLogger.log("remove BannerAd");
        if (parentView == null) {
            MediationAdLogger.log("remove BannerAd mParent is null");
            return;
        }
        // The container is emptied first, then the SDK ad is destroyed, then the container is
        // detached; a throwing destroy is swallowed so the container is still taken out of the
        // parent.
        try {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            try {
                bannerAd.destroy();
            } catch (Throwable ignored) {
            }
            parentView.removeView(bannerContainer);
            MediationAdLogger.log("remove BannerAd success");

        } catch (Throwable e) {
            MediationAdLogger.log("remove BannerAd error " + e.getMessage());
        }
    }

    @Override
    public void setInteractionCallback(LGMediationAdBannerAd.InteractionCallback callback) {
        // Replaces any listener set earlier; each event is logged on the SDK's calling thread and
        // then forwarded to the callback through MainThreadExecutor.
        bannerAd.setAdBannerListener(new GMBannerAdListener() {
            @Override
            public void onAdClicked() {
                MediationAdLogger.log("show BannerAd onAdClicked");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdClicked();
                    }
                });
            }

            @Override
            public void onAdClosed() {
                MediationAdLogger.log("show BannerAd onAdClosed");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // The banner is detached and destroyed before the callback hears of the
                        // close, so the callback sees the ad already gone.
                        remove();
                        callback.onAdClosed();
                    }
                });
            }

            @Override
            public void onAdLeftApplication() {
                MediationAdLogger.log("show BannerAd onAdLeftApplication");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdLeftApplication();
                    }
                });
            }

            @Override
            public void onAdOpened() {
                MediationAdLogger.log("show BannerAd onAdOpened");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdOpened();
                    }
                });
            }

            @Override
            public void onAdShow() {
                MediationAdLogger.log("show BannerAd onAdShow");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Distribution builds ask the server for the shown eCPM info
                        if(GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
                            // The show info comes from the SDK's media extra map; if the map is
                            // missing or the value is not a String, null is passed on to
                            // loadShowEcpm.
                            String ads_show_ecpm_info = null;
                            if(getBannerAd(MediationBannerAd.this)!=null){
                                Map<String,Object> map =  getBannerAd(MediationBannerAd.this).getMediaExtraInfo();
                                if(map!=null&&map.get("get_show_ecpm_info") instanceof String){
                                    ads_show_ecpm_info = (String) map.get("get_show_ecpm_info");
                                }
                            }
                            loadShowEcpm(ads_show_ecpm_info,callback);
                        }else {
                            if(callback!=null) {
                                callback.onAdShow(buildEcpmJson(getEcpm()));
                            }else{
                                MediationAdLogger.log("BannerAd InteractionCallback is null");
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdShowFail(final AdError e) {
                MediationAdLogger.log("show BannerAd onAdShowFail code = " + e.code + "---message = " + e.message);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdShowFail(e.code, e.message);
                    }
                });
            }
        });
    }

    @Override
    public void show(final Activity activity, final int offsetX, final int offsetY) {
        // Re-posts itself to the main thread because it adds views; the caller returns before the
        // banner is shown.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    show(activity, offsetX, offsetY);
                }
            });
            return;
        }
        MediationAdLogger.log("show BannerAd activity"+offsetX+" "+offsetY);
        if (activity == null) {
            MediationAdLogger.log("show BannerAd activity = null");
            return;
        }
        if (activity.getWindow() == null) {
            MediationAdLogger.log("show BannerAd window = null");
            return;
        }
        if (activity.getWindow().getDecorView() == null) {
            MediationAdLogger.log("show BannerAd decorView = null");
            return;
        }
        // The window's content frame becomes the parent, and offsetX and offsetY end up as the
        // container's left and top margins inside it.
        addBannerToParent((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content),offsetX,offsetY);
    }

    private void addBannerToParent(ViewGroup parent,int offsetX,int offsetY) {
        MediationAdLogger.log("show BannerAd inner");
        if (parent == null) {
            MediationAdLogger.log("show BannerAd parent = null");
            return;
        }
        if (parent.getContext() == null) {
            MediationAdLogger.log("show BannerAd parent.getContext() = null");
            return;
        }
        // parentView is set before the banner view is checked, so a show that fails on the
        // following checks still leaves remove able to run against this parent.
        parentView = parent;
        View banner = bannerAd.getBannerView();
        if (banner == null) {
            MediationAdLogger.log("show BannerAd banner = null");
            return;
        }
        // A banner view that is already attached is not moved; this also keeps a second show from
        // adding it twice.
        if (banner.getParent() != null) {
            MediationAdLogger.log("show BannerAd had parent");
            return;
        }
        // The banner fills the container's width, wraps its height and is centered; the container
        // is sized from adDto.expectedImageSize, so an expected size of 600 by 150 gives a 600 by
        // 150 container placed offsetX from the left and offsetY from the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        banner.setLayoutParams(layoutParams);
        bannerContainer = new BannerContainerView(parent.getContext()).withMargins(offsetX,offsetY);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(adDto.expectedImageSize.width, adDto.expectedImageSize.height);
        marginLayoutParams.topMargin = offsetY;
        marginLayoutParams.leftMargin = offsetX;
        bannerContainer.setLayoutParams(marginLayoutParams);
        bannerContainer.addView(banner);
        parent.addView(bannerContainer);
        MediationAdLogger.log("show BannerAd addView success");
    }

    @Override
    public void show(final ViewGroup parent) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    show(parent);
                }
            });
            return;
        }
        MediationAdLogger.log("show BannerAd parent");
        // Same path as the activity variant but with zero margins.
        addBannerToParent(parent,0,0);
    }
    /**
     * Writes the same keys that parseEcpmInfo writes, so the callback gets one JSON shape from
     * either path; the ecpm value comes from getPreEcpm, and a JSON error keeps the fields put so
     * far and still returns a string.
     */
    public String buildEcpmJson(GMAdEcpmInfo gmAdEcpmInfo){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adnName", gmAdEcpmInfo.getAdnName());
            jsonObject.put("slotID", gmAdEcpmInfo.getAdNetworkRitId());
            jsonObject.put("ecpm", gmAdEcpmInfo.getPreEcpm());
            jsonObject.put("adRitType", gmAdEcpmInfo.getRitType());
            jsonObject.put("scenarioId", gmAdEcpmInfo.getScenarioId());
            jsonObject.put("segmentId", gmAdEcpmInfo.getSegmentId());
            jsonObject.put("abtestId", gmAdEcpmInfo.getAbTestId());
            jsonObject.put("channel", gmAdEcpmInfo.getChannel());
            jsonObject.put("subChannel", gmAdEcpmInfo.getSubChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    public void loadShowEcpm(String ads_show_ecpm_info, final LGMediationAdBannerAd.InteractionCallback callback){
        // Connect, write and read each time out after 2 seconds; both the success and the error
        // path end in callback.onAdShow with whatever getEcpmInfoJson holds at that point.
        CoreNetClient.post(CoreUrls.URL_GET_SHOW_ECPM)
                .param("ad_info", ads_show_ecpm_info)
                .timeoutConnSecond(2)
                .timeoutWriteSecond(2)
                .timeoutReadSecond(2)
                .api(new ICoreNetCallback<JSONObject, ACoreRequestPost>() {
                    @Override
                    public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                        super.onNetSuccess(request, response);
                        // If the response lacks data or data.ad_info, nothing is parsed and the
                        // callback gets the last parsed value, as on a network error.
                        if(response!=null&&response.data!=null){
                            JSONObject dataObj = response.data.optJSONObject("data");
                            if(dataObj!=null){
                                JSONObject ad_info = dataObj.optJSONObject("ad_info");
                                if(ad_info!=null){
                                    parseEcpmInfo(ad_info);
                                }
                            }
                        }
                        if(callback!=null) {
                            callback.onAdShow(getEcpmInfoJson());
                        }else{
                            MediationAdLogger.log("BannerAd InteractionCallback is null");
                        }
                    }

                    @Override
                    public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> error) {
                        super.onNetError(request, error);
                        if(callback!=null) {
                            callback.onAdShow(getEcpmInfoJson());
                        }else{
                            MediationAdLogger.log("BannerAd InteractionCallback is null");
                        }
                    }

                });
    }
    /**
     * Maps the server's snake_case keys to the camelCase keys of buildEcpmJson, with missing keys
     * becoming empty strings; putting null for scenarioId and abtestId removes those keys, so they
     * are absent from the result.
     */
    public void parseEcpmInfo(JSONObject ad_info){
        try {
            ecpmInfoJson = new JSONObject();
            ecpmInfoJson.put("adnName","" + ad_info.optString("adn_name",""));
            ecpmInfoJson.put("slotID", ad_info.optString("slot_id",""));
            ecpmInfoJson.put("ecpm", ad_info.optString("ecpm",""));
            ecpmInfoJson.put("adRitType", ad_info.optString("ad_rit_type",""));
            ecpmInfoJson.put("scenarioId", null);
            ecpmInfoJson.put("segmentId", ad_info.optString("segment_id",""));
            ecpmInfoJson.put("abtestId", null);
            ecpmInfoJson.put("channel", ad_info.optString("channel",""));
            ecpmInfoJson.put("subChannel", ad_info.optString("sub_channel",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public String getEcpmInfoJson(){
        // Null until a server response has been parsed.
        if(ecpmInfoJson==null){
            return null;
        }else{
            return ecpmInfoJson.toString();
        }
    }
}
