/*
 * Gives the status bar height in pixels by delegating to UIUtil.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        return UIUtil.getStatusBarHeight(context);
    }
}
