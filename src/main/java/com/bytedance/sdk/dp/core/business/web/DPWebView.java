/*
 * Forwards every scroll change to at most one listener after WebView has handled it. Setting a new
 * listener replaces the old one, and null removes it.
 */
package com.bytedance.sdk.dp.core.business.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The SDK's web view: a WebView that tells a listener when its content scrolls.
 */
public class DPWebView extends WebView {

    /**
     * Receives the new and then the old horizontal and vertical scroll offsets, as WebView reports
     * them.
     */
    public interface onScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private onScrollListener mScrollListener;

    public DPWebView(Context context) {
        super(context);
    }

    public DPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(onScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super, so the listener sees the view already at its new offset.
        if (mScrollListener != null) {
            mScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
