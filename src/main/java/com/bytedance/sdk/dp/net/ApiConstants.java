/*
 * Network constants plus host selection. getHost prefers a debug-supplied host and falls back to
 * DEFAULT_HOST.
 */
package com.bytedance.sdk.dp.net;

import android.support.annotation.NonNull;

import com.bytedance.sdk.dp.utils.debug.DebugInfo;

public class ApiConstants {

    public static final String DEFAULT_HOST = "https://stream-sdk.feedcoopapi.com";
    public static final String DEV_HOST = "https://test-open.snssdk.com";

    public static final String KEY_SALT = "Salt";

    @NonNull
    public static String getHost() {
        String host = DebugInfo.Bridge.host();
        // Both null and an empty string count as no override, so only a non-empty debug host
        // replaces the default.
        if (host != null && host.length() > 0) {
            return host;
        } else {
            return DEFAULT_HOST;
        }
    }
}
