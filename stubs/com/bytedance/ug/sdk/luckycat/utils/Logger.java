/*
 * Stand-in for the reward and pendant SDK (luckycat): its debug log, handed to android.util.Log.
 */
package com.bytedance.ug.sdk.luckycat.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "luckycat";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
