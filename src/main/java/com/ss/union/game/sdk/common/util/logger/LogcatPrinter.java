/*
 * Writes a line to Android logcat through Log.println. It drops empty messages, replaces a null
 * tag with NO_TAG, and prints only while LogUtils.isDebug is true.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

public class LogcatPrinter implements LogOutput {
    public static final String DEFAULT_TAG = "NO_TAG";

    @Override
    public void print(int priority, String tag, String message) {
        if (message == null || message.length() <= 0) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (LogUtils.isDebug) {
            Log.println(priority, tag, message);
        }
    }
}
