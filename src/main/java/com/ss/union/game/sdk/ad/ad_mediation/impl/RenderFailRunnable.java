/*
 * Carries one render-failure event, with the failing view, message and code from the SDK, and
 * delivers it unchanged to the caller's NativeCallback once posted to the main thread.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.view.View;

public class RenderFailRunnable implements Runnable {
    public final NativeExpressListener listener;
    public final View view;
    public final String message;
    public final int code;

    public RenderFailRunnable(NativeExpressListener listener, View view, String message, int code) {
        this.listener = listener;
        this.view = view;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        listener.callback.onRenderFail(view, message, code);
    }
}
