/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): the base of every custom adapter (GMCustom*Adapter). The
 * host attaches itself before load and hears the load result and the ad's events through it.
 */
package com.bytedance.msdk.api.v2.ad.custom;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;

import java.util.List;
import java.util.Map;

public abstract class GMCustomBaseAdapter {

    /** The host side of a custom adapter. */
    public interface Host {
        /** ecpm is negative when the adapter gives no bidding price. */
        void loaded(GMCustomBaseAdapter adapter, double ecpm, List<? extends GMCustomNativeAd> nativeAds);

        void failed(GMCustomBaseAdapter adapter, GMCustomAdError error);

        void event(GMCustomBaseAdapter adapter, String name, Object arg);
    }

    private Host host;
    private int biddingType;
    private boolean expressRender = true;

    public final void attach(Host host, int biddingType, boolean expressRender) {
        this.host = host;
        this.biddingType = biddingType;
        this.expressRender = expressRender;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public boolean isExpressRender() {
        return expressRender;
    }

    public void callLoadFail(GMCustomAdError error) {
        if (host != null) {
            host.failed(this, error);
        }
    }

    public void callLoadSuccess() {
        if (host != null) {
            host.loaded(this, -1, null);
        }
    }

    public void callLoadSuccess(double ecpm) {
        if (host != null) {
            host.loaded(this, ecpm, null);
        }
    }

    public void callLoadSuccess(List<? extends GMCustomNativeAd> nativeAds) {
        if (host != null) {
            host.loaded(this, -1, nativeAds);
        }
    }

    protected void callEvent(String name, Object arg) {
        if (host != null) {
            host.event(this, name, arg);
        }
    }

    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
