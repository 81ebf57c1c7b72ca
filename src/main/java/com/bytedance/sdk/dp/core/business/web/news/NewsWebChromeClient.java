/*
 * Wraps one listener, which may be null, and forwards progress only after the base class runs.
 */
package com.bytedance.sdk.dp.core.business.web.news;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a news page's load progress to its {@link INewsClientListener}.
 */
public class NewsWebChromeClient extends WebChromeClient {

    private final INewsClientListener mListener;

    public NewsWebChromeClient(INewsClientListener listener) {
        mListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mListener != null) {
            // The platform's 0 to 100 value is passed on unchanged.
            mListener.onProgressChanged(newProgress);
        }
    }
}
