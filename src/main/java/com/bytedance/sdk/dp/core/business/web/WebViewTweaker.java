/*
 * Static helpers that a screen calls from its lifecycle: a pause when the screen finishes and a
 * full teardown on destroy. Both accept null and swallow any error from the web view.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Pauses and tears down web views as their screens go away.
 */
public final class WebViewTweaker {

    private WebViewTweaker() {
    }

    /**
     * Pauses the page (media, timers) when the screen that holds it is finishing.
     */
    public static void tweakPauseIfFinishing(Context context, WebView webView) {
        // Only an Activity context can be checked for finishing; any other context leaves the page
        // running.
        if (webView == null || !(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            try {
                webView.onPause();
            } catch (Throwable ignore) {
            }
        }
    }

    public static void clearWebviewOnDestroy(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            // Removed from its parent first, so the view hierarchy no longer holds it when it is
            // destroyed.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable ignore) {
        }
    }
}
