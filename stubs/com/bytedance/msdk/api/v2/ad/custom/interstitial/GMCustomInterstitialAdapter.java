/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a custom interstitial adapter.
 */
package com.bytedance.msdk.api.v2.ad.custom.interstitial;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public abstract class GMCustomInterstitialAdapter extends GMCustomBaseAdapter {

    public abstract void load(Context context, GMAdSlotInterstitial adSlot, GMCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public final void callInterstitialShow() {
        callEvent("show", null);
    }

    public final void callInterstitialClosed() {
        callEvent("close", null);
    }

    public final void callInterstitialAdClick() {
        callEvent("click", null);
    }

    public final void callInterstitialAdLeftApplication() {
        callEvent("left", null);
    }

    public final void callInterstitialAdOpened() {
        callEvent("opened", null);
    }
}
