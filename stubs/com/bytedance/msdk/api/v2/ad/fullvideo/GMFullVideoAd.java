/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): a full-screen video (no reward).
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.content.Context;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTAdConstant;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomBaseAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

import java.util.Map;

public class GMFullVideoAd extends GMBaseAd {
    private GMFullVideoAdLoadCallback loadCallback;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String codeId) {
        super(activity, codeId, "fullVideo");
    }

    public void loadAd(GMAdSlotFullVideo slot, GMFullVideoAdLoadCallback callback) {
        this.loadCallback = callback;
        load(GMMediationAdSdk.entries(codeId));
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        show(activity);
    }

    public void showFullAd(Activity activity, Map<TTAdConstant.GroMoreExtraKey, Object> extraData) {
        // extraData is ignored in this stub, unlike the SDK, which carries the extra show data
        // along with the show.
        show(activity);
    }

    @Override
    protected boolean loadAdapter(GMCustomBaseAdapter adapter, Context context, GMCustomServiceConfig config) {
        return false;
    }

    @Override
    protected void onLoaded() {
        loadCallback.onFullVideoAdLoad();
    }

    @Override
    protected void onLoadFail(AdError error) {
        loadCallback.onFullVideoLoadFail(error);
    }

    @Override
    protected void onCached() {
        loadCallback.onFullVideoCached();
    }

    @Override
    protected void onAdEvent(String name, Object arg) {
        GMFullVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        switch (name) {
            case "show": l.onFullVideoAdShow(); break;
            case "show_fail": l.onFullVideoAdShowFail((AdError) arg); break;
            case "click": l.onFullVideoAdClick(); break;
            case "close": l.onFullVideoAdClosed(); break;
            case "skip": l.onSkippedVideo(); break;
            case "complete": l.onVideoComplete(); break;
            case "video_error": l.onVideoError(); break;
            default: break;
        }
    }
}
