/*
 * Called by NewsWebClient for start, finish and errors, and by NewsWebChromeClient for progress;
 * every default body does nothing.
 */
package com.bytedance.sdk.dp.core.business.web.news;

/**
 * What a news page's web view reports: page start and end, load progress and load errors.
 * Screens override the ones they need.
 */
public abstract class INewsClientListener {

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    public void onProgressChanged(int newProgress) {
    }

    public void onError(String url, int errorCode, String description) {
    }
}
