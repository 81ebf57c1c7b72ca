/*
 * Builds a fresh map of the common params on each call, from the app id, the global context's
 * package, the fixed SDK version and the device's Build fields.
 */
package com.ss.union.game.sdk.core.base.utils;

import android.content.Context;
import android.os.Build;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.config.AppIdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The params every request and event carries: app id, package, OS and device.
 */
public class LGSDKParam {
    public static final String SDK_VERSION = "1.0.0";

    public static Map<String, String> commonParam() {
        Map<String, String> params = new HashMap<>();
        Context context = GlobalApplicationUtils.getContext();
        params.put("aid", AppIdManager.sdkDemoAid());
        // With no global context yet, the package goes in as an empty string.
        params.put("package", context == null ? "" : context.getPackageName());
        params.put("sdk_version", SDK_VERSION);
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        return params;
    }
}
