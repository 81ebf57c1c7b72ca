/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a native load; custom native adapters
 * answer it too. It answers the winning slot's ads as GMNativeAd.
 */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.List;

public class GMUnifiedNativeAd extends GMBaseAd {
    private GMAdSlotNative slot;
    private GMNativeAdLoadCallback loadCallback;

    public GMUnifiedNativeAd(Activity activity, String codeId) {
        super(activity, codeId, "native");
    }

    public void loadAd(GMAdSlotNative slot, GMNativeAdLoadCallback callback) {
        this.slot = slot;
        this.loadCallback = callback;
        load(GMMediationAdSdk.entries(codeId));
    }

    @Override
    protected boolean loadAdapter(GMCustomBaseAdapter adapter, Context context, GMCustomServiceConfig config) {
        if (!(adapter instanceof GMCustomNativeAdapter)) {
            return false;
        }
        ((GMCustomNativeAdapter) adapter).load(context, slot, config);
        return true;
    }

    @Override
    protected void onLoaded() {
        List<GMNativeAd> ads = new ArrayList<>();
        Answer answer = winner();
        if (answer.nativeAds != null) {
            for (GMCustomNativeAd customAd : answer.nativeAds) {
                ads.add(new GMNativeAd(activity, customAd, getShowEcpm(), String.valueOf(customAd.getBiddingPrice())));
            }
        } else {
            // When the winner hands over no native ads, this stub makes placeholder GMNativeAd
            // objects with no custom ad behind them, at least one even if the slot asks for zero,
            // whereas the real SDK returns the ads the network actually loaded.
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new GMNativeAd(activity, null, getShowEcpm(), getPreEcpm()));
            }
        }
        loadCallback.onAdLoaded(ads);
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onAdLoadedFail(error);
    }

    @Override
    protected void onAdEvent(String name, Object arg) {
    }
}
