/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): an interstitial-full ad; custom
 * interstitial adapters answer it too.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.interstitial.GMCustomInterstitialAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends GMBaseAd {
    private GMAdSlotInterstitialFull slot;
    private GMInterstitialFullAdLoadCallback loadCallback;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String codeId) {
        super(activity, codeId, "interstitialFull");
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        this.slot = slot;
        this.loadCallback = callback;
        load(GMMediationAdSdk.entries(codeId));
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        show(activity);
    }

    @Override
    protected boolean loadAdapter(GMCustomBaseAdapter adapter, Context context, GMCustomServiceConfig config) {
        if (!(adapter instanceof GMCustomInterstitialAdapter)) {
            return false;
        }
        ((GMCustomInterstitialAdapter) adapter).load(context, slot, config);
        return true;
    }

    @Override
    protected boolean showAdapter(GMCustomBaseAdapter adapter, Activity activity) {
        ((GMCustomInterstitialAdapter) adapter).showAd(activity);
        return true;
    }

    @Override
    protected void onLoaded() {
        loadCallback.onInterstitialFullAdLoad();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onInterstitialFullLoadFail(error);
    }

    @Override
    protected void onCached() {
        loadCallback.onInterstitialFullCached();
    }

    @Override
    protected void onAdEvent(String name, Object arg) {
        GMInterstitialFullAdListener l = listener;
        if (l == null) {
            return;
        }
        switch (name) {
            case "show": l.onInterstitialFullShow(); break;
            case "show_fail": l.onInterstitialFullShowFail((AdError) arg); break;
            case "click": l.onInterstitialFullClick(); break;
            case "close": l.onInterstitialFullClosed(); break;
            case "skip": l.onSkippedVideo(); break;
            case "complete": l.onVideoComplete(); break;
            case "video_error": l.onVideoError(); break;
            case "opened": l.onAdOpened(); break;
            case "left": l.onAdLeftApplication(); break;
            default: break;
        }
    }
}
