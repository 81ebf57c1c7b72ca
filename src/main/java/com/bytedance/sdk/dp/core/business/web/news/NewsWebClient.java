/*
 * Each callback runs the base class first and then forwards to the listener, if there is one. The
 * WebView and favicon arguments are not passed on.
 */
package com.bytedance.sdk.dp.core.business.web.news;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands a news page's load events to its {@link INewsClientListener}.
 */
public class NewsWebClient extends WebViewClient {

    private final INewsClientListener mListener;

    public NewsWebClient(INewsClientListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mListener != null) {
            mListener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mListener != null) {
            mListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The older error callback passes on the failing url with the platform's error code and
        // description.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mListener != null) {
            mListener.onError(failingUrl, errorCode, description);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The base class hands main-frame failures on to the older callback above.
        super.onReceivedError(view, request, error);
        // Only subresource failures are forwarded here. Main-frame failures reach onError through
        // the older callback alone, so the listener hears about each one once. Null request or
        // error objects are skipped.
        if (request != null && !request.isForMainFrame() && mListener != null && error != null) {
            mListener.onError(request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()));
        }
    }
}
