/*
 * Has the same shape as the banner callback: required show, click, close and skip events, with
 * onError routed to an optional onAdShowFail that does nothing by default.
 */
package com.ss.union.game.sdk.ad.opt.listener;

/**
 * The events of an opt interstitial-full show. A failure arrives as onError, which by default is a
 * show failure.
 */
public abstract class InterstitialFullAdCallback implements AdShowListener {

    public abstract void onAdShow(String ecpmInfo);

    public abstract void onAdClick();

    public abstract void onAdClose();

    public abstract void onAdSkip();

    public void onAdShowFail(int code, String message) {
    }

    @Override
    public void onError(int code, String message) {
        onAdShowFail(code, message);
    }
}
