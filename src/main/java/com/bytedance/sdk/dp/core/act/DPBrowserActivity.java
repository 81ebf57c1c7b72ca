/*
 * go passes the URL as an intent extra and does nothing when the URL is empty; onCreate closes the
 * page if the extra is missing or empty. The web view is built in code, configured by
 * DPWebSettings and loaded once. Back moves through the page history before leaving, and onDestroy
 * hands the view to WebViewTweaker.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.business.web.DPWebSettings;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewTweaker;
import com.bytedance.sdk.dp.core.business.web.news.NewsWebClient;
import com.bytedance.sdk.dp.utils.InnerManager;

/**
 * Shows a link (an ad's privacy or permission page, a ringtone's page) in the SDK's web view.
 */
public class DPBrowserActivity extends FragmentActivity {

    private static final String KEY_URL = "key_url";

    private DPWebView mWebView;

    public static void go(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an activity.
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPBrowserActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView = new DPWebView(this);
        setContentView(mWebView);
        DPWebSettings.with(this).apply(mWebView);
        // Links the page opens stay in this view.
        mWebView.setWebViewClient(new NewsWebClient(null));
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // mWebView is null when onCreate finished early, so that case falls through to the normal
        // back behaviour.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        WebViewTweaker.clearWebviewOnDestroy(mWebView);
        super.onDestroy();
    }
}
