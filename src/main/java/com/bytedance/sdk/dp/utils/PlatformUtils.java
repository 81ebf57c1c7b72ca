/*
 * Passes the system version, model and device type straight through from DeviceUtils, so the two
 * classes always give the same values.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;

/**
 * The platform facts the settings request sends; the same as DeviceUtils gives.
 */
public class PlatformUtils {

    public static String getSystemVersion() {
        return DeviceUtils.getSystemVersion();
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static int guessDeviceType(Context context) {
        return DeviceUtils.guessDeviceType(context);
    }
}
