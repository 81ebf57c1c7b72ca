/*
 * Delivers a render-success event on the main thread. It first stores the reported width and
 * height on the MediationNativeAd, where showInView later reads them as the wrapper's dp size, and
 * then passes the stored values to the caller's callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class RenderSuccessRunnable implements Runnable {
    public final NativeExpressListener listener;
    public final float width;
    public final float height;

    public RenderSuccessRunnable(NativeExpressListener listener, float width, float height) {
        this.listener = listener;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // Because the size is stored before the callback runs, a show started from inside
        // onRenderSuccess already sees it.
        MediationNativeAd.setRenderWidth(listener.mediationNativeAd, width);
        MediationNativeAd.setRenderHeight(listener.mediationNativeAd, height);
        listener.callback.onRenderSuccess(MediationNativeAd.getRenderWidth(listener.mediationNativeAd), MediationNativeAd.getRenderHeight(listener.mediationNativeAd));
    }
}
