/*
 * with(context) starts a builder, and chained setters collect two options. apply writes them, plus
 * fixed settings, onto one WebView. Nothing from the web view is kept, so one instance can be
 * applied to several views.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings the SDK's pages need on a web view (script, storage, zoom and the rendering layer),
 * set up by a builder and applied in one go.
 */
public final class DPWebSettings {

    private final Context mContext;
    /**
     * Both options default to on and are read only when apply runs.
     */
    private boolean mHardwareAcceleration = true;
    private boolean mSupportZoom = true;

    private DPWebSettings(Context context) {
        mContext = context;
    }

    public static DPWebSettings with(Context context) {
        return new DPWebSettings(context);
    }

    public DPWebSettings enableHardwareAcceleration(boolean enable) {
        mHardwareAcceleration = enable;
        return this;
    }

    public DPWebSettings setSupportZoom(boolean support) {
        mSupportZoom = support;
        return this;
    }

    /**
     * A null web view is ignored; a null settings object skips the settings, but the layer type is
     * still set.
     */
    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(mSupportZoom);
            // Pinch zoom follows the zoom option, while the on-screen zoom buttons stay hidden
            // either way.
            settings.setBuiltInZoomControls(mSupportZoom);
            settings.setDisplayZoomControls(false);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // The database path is set only when the context and its cache directory are
            // available.
            if (mContext != null && mContext.getCacheDir() != null) {
                settings.setDatabasePath(mContext.getCacheDir().getAbsolutePath());
            }
        }
        webView.setLayerType(mHardwareAcceleration ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }
}
