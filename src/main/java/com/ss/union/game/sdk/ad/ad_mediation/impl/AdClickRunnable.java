/*
 * Runnable that NativeExpressListener posts to the main thread; it passes an ad click on to that
 * listener's NativeCallback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

public class AdClickRunnable implements Runnable {
    public final NativeExpressListener listener;

    public AdClickRunnable(NativeExpressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.onAdClicked();
    }
}
