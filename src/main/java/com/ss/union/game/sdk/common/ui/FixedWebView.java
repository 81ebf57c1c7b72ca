/*
 * A WebView subclass whose constructors all forward unchanged to WebView's. It adds a static
 * helper that derives a context from a new Configuration. That context can be passed to any of
 * these constructors in place of the caller's own.
 */
package com.ss.union.game.sdk.common.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FixedWebView extends WebView {
    public FixedWebView(Context context) {
        super(context);
    }

    /**
     * Returns a context derived from the given one with a default configuration.
     */
    public static Context getFixedContext(Context context) {
        return context.createConfigurationContext(new Configuration());
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public FixedWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

}
