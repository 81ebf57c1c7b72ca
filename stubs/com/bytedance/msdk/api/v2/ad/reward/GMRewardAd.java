/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a reward video. Its reward is verified
 * only when the caller plays the video to its end.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.reward.GMCustomRewardAdapter;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.Map;

public class GMRewardAd extends GMBaseAd {
    private GMAdSlotRewardVideo slot;
    private GMRewardedAdLoadCallback loadCallback;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String codeId) {
        super(activity, codeId, "reward");
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        this.slot = slot;
        this.loadCallback = callback;
        load(GMMediationAdSdk.entries(codeId));
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        show(activity);
    }

    public void showRewardAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extraData) {
        // extraData is ignored in this stub, unlike the SDK, which carries the extra show data
        // along with the show.
        show(activity);
    }

    @Override
    protected boolean loadAdapter(GMCustomBaseAdapter adapter, Context context, GMCustomServiceConfig config) {
        if (!(adapter instanceof GMCustomRewardAdapter)) {
            return false;
        }
        ((GMCustomRewardAdapter) adapter).load(context, slot, config);
        return true;
    }

    @Override
    protected boolean showAdapter(GMCustomBaseAdapter adapter, Activity activity) {
        ((GMCustomRewardAdapter) adapter).showAd(activity);
        return true;
    }

    @Override
    protected void onLoaded() {
        loadCallback.onRewardVideoAdLoad();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onRewardVideoLoadFail(error);
    }

    @Override
    protected void onCached() {
        loadCallback.onRewardVideoCached();
    }

    @Override
    public void playToEnd() {
        super.playToEnd();
        onAdEvent("reward", new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public float getAmount() {
                return slot.getRewardAmount();
            }

            @Override
            public String getRewardName() {
                return slot.getRewardName();
            }

            @Override
            public Map<String, Object> getCustomData() {
                return null;
            }
        });
    }

    @Override
    protected void onAdEvent(String name, Object arg) {
        GMRewardedAdListener l = listener;
        if (l == null) {
            return;
        }
        switch (name) {
            case "show": l.onRewardedAdShow(); break;
            case "show_fail": l.onRewardedAdShowFail((AdError) arg); break;
            case "click": l.onRewardClick(); break;
            case "close": l.onRewardedAdClosed(); break;
            case "skip": l.onSkippedVideo(); break;
            case "complete": l.onVideoComplete(); break;
            case "video_error": l.onVideoError(); break;
            case "reward": l.onRewardVerify((RewardItem) arg); break;
            default: break;
        }
    }
}
