/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a splash. Without a configured slot it
 * falls back to the network slot the request names. showAd puts a labelled box into the container;
 * skip() and close() end it.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import org.json.JSONArray;
import org.json.JSONObject;

public class GMSplashAd extends GMBaseAd {
    private GMSplashAdLoadCallback loadCallback;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String codeId) {
        super(activity, codeId, "splash");
    }

    public void loadAd(GMAdSlotSplash slot, GMNetworkRequestInfo requestInfo, GMSplashAdLoadCallback callback) {
        this.loadCallback = callback;
        JSONArray entries = GMMediationAdSdk.entries(codeId);
        if (entries.length() == 0 && requestInfo != null && requestInfo.getAdNetworkSlotId() != null) {
            try {
                entries = new JSONArray().put(new JSONObject().put("adn", "pangle").put("slot_id", requestInfo.getAdNetworkSlotId()));
            } catch (Exception ignored) {
            }
        }
        load(entries);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void showAd(ViewGroup container) {
        if (container != null && isReady()) {
            // Unlike the real mediation SDK, which puts the loaded network's splash creative into
            // the container, this stub adds a plain box labelled "Ad".
            TextView view = new TextView(container.getContext());
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(187, 222, 251));
            view.setTextColor(Color.BLACK);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        show(activity);
    }

    @Override
    protected boolean loadAdapter(GMCustomBaseAdapter adapter, Context context, GMCustomServiceConfig config) {
        return false;
    }

    @Override
    protected void onLoaded() {
        loadCallback.onSplashAdLoadSuccess();
    }

    @Override
    protected void onLoadFail(AdError error) {
        // This stub never calls onAdLoadTimeout, which the real SDK calls when a splash load runs
        // past its timeout.
        loadCallback.onSplashAdLoadFail(error);
    }

    @Override
    public void playToEnd() {
        close();
    }

    @Override
    protected void onAdEvent(String name, Object arg) {
        GMSplashAdListener l = listener;
        if (l == null) {
            return;
        }
        switch (name) {
            case "show": l.onAdShow(); break;
            case "show_fail": l.onAdShowFail((AdError) arg); break;
            case "click": l.onAdClicked(); break;
            case "skip": l.onAdSkip(); break;
            case "close": l.onAdDismiss(); break;
            default: break;
        }
    }
}
