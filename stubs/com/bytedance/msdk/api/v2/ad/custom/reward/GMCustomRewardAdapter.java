/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a custom reward-video adapter.
 */
package com.bytedance.msdk.api.v2.ad.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public abstract class GMCustomRewardAdapter extends GMCustomBaseAdapter {

    public abstract void load(Context context, GMAdSlotRewardVideo adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public final void callRewardClick() {
        callEvent("click", null);
    }

    public final void callRewardedAdShow() {
        callEvent("show", null);
    }

    public final void callRewardedAdClosed() {
        callEvent("close", null);
    }

    public final void callRewardVerify(RewardItem rewardItem) {
        callEvent("reward", rewardItem);
    }

    public final void callRewardSkippedVideo() {
        callEvent("skip", null);
    }

    public final void callRewardVideoComplete() {
        callEvent("complete", null);
    }

    public final void callRewardVideoError() {
        callEvent("video_error", null);
    }

    public final void callAdVideoCache() {
        callEvent("cached", null);
    }
}
