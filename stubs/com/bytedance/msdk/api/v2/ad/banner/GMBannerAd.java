/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a banner. Its view is a plain labelled
 * box; it is shown when the view is attached to a window, and a tap on it is a click.
 */
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends GMBaseAd {
    private GMBannerAdLoadCallback loadCallback;
    private GMBannerAdListener listener;
    private TextView bannerView;

    public GMBannerAd(Activity activity, String codeId) {
        super(activity, codeId, "banner");
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        this.loadCallback = callback;
        load(GMMediationAdSdk.entries(codeId));
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    /** The banner's view once loaded, else null. */
    public View getBannerView() {
        if (winner() == null) {
            return null;
        }
        if (bannerView == null) {
            bannerView = new TextView(activity);
            bannerView.setText("Ad");
            bannerView.setGravity(Gravity.CENTER);
            bannerView.setBackgroundColor(Color.rgb(255, 224, 130));
            bannerView.setTextColor(Color.BLACK);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (isReady()) {
                        show(activity);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return bannerView;
    }

    /**
     * This stub accepts no custom adapter for a banner, so every custom slot fails here, unlike
     * the real SDK, where custom banner adapters can serve the ad.
     */
    @Override
    protected boolean loadAdapter(GMCustomBaseAdapter adapter, Context context, GMCustomServiceConfig config) {
        return false;
    }

    @Override
    protected void onLoaded() {
        loadCallback.onAdLoaded();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onAdFailedToLoad(error);
    }

    @Override
    protected void onAdEvent(String name, Object arg) {
        GMBannerAdListener l = listener;
        if (l == null) {
            return;
        }
        switch (name) {
            case "show": l.onAdShow(); break;
            case "show_fail": l.onAdShowFail((AdError) arg); break;
            case "click": l.onAdClicked(); break;
            case "close": l.onAdClosed(); break;
            case "opened": l.onAdOpened(); break;
            case "left": l.onAdLeftApplication(); break;
            default: break;
        }
    }
}
