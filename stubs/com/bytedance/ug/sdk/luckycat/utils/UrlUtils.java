/*
 * Stand-in for the reward and pendant SDK (luckycat): URL helpers.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.net.Uri;

import java.util.Map;

public final class UrlUtils {
    private UrlUtils() {
    }

    /** Appends each parameter to the URL's query, encoded. */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) return url;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
