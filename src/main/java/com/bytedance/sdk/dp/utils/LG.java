/*
 * Logs through android.util.Log at debug, info, warn and error levels. Every tag a caller passes
 * gets the prefix, and the one-argument d uses a fixed tag instead.
 */
package com.bytedance.sdk.dp.utils;

import android.util.Log;

/**
 * The SDK's log: every tag is prefixed so the SDK's lines can be told apart in logcat.
 */
public class LG {

    private static final String PREFIX = "DPSdk-";
    private static final String DEFAULT_TAG = "DPSdk";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", because Log needs a non-null
        // message.
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        // A tag "Net" is logged as "DPSdk-Net".
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable throwable) {
        Log.d(PREFIX + tag, String.valueOf(msg), throwable);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(msg), throwable);
    }
}
