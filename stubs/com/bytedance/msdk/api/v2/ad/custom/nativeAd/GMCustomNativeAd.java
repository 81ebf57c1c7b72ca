/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk): one ad a custom native adapter loaded. The host listens to
 * it through setEventListener.
 */
package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.view.View;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;

import java.util.Map;

public abstract class GMCustomNativeAd {

    /** Hears the ad's events: name, then its arguments. */
    public interface EventListener {
        void event(String name, Object... args);
    }

    private EventListener eventListener;
    private int adImageMode;
    private String title;
    private String description;
    private int interactionType;
    private double biddingPrice;

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void event(String name, Object... args) {
        EventListener listener = eventListener;
        if (listener != null) {
            listener.event(name, args);
        }
    }

    public void setAdImageMode(int adImageMode) {
        this.adImageMode = adImageMode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setBiddingPrice(double biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    public boolean hasDislike() {
        return false;
    }

    public View getExpressView() {
        return null;
    }

    public GMAdConstant.AdIsReadyStatus isReadyStatus() {
        return GMAdConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void render() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public final void callNativeAdClick() {
        event("click");
    }

    public final void callNativeAdShow() {
        event("show");
    }

    public final void callNativeDislikeSelected(int position, String value) {
        event("dislike_selected", position, value);
    }

    public final void nativeDislikeClick(String value) {
        event("dislike_click", value);
    }

    public final void callNativeVideoStart() {
        event("video_start");
    }

    public final void callNativeVideoError(GMCustomAdError error) {
        event("video_error", error);
    }

    public final void callNativeVideoPause() {
        event("video_pause");
    }

    public final void callNativeVideoCompleted() {
        event("video_completed");
    }

    public final void callNativeRenderFail(View view, String msg, int code) {
        event("render_fail", view, msg, code);
    }

    public final void callNativeRenderSuccess(float width, float height) {
        event("render_success", width, height);
    }
}
