/*
 * Names the SDK's SharedPreferences files; each accessor returns the SPUtils for one file name,
 * and it is the same object on every call.
 */
package com.bytedance.sdk.dp.utils;

/**
 * The SDK's preference stores, one file each.
 */
public class SP {

    public static SPUtils defaults() {
        return SPUtils.getInstance("dpsdk_default");
    }

    public static SPUtils token() {
        return SPUtils.getInstance("dpsdk_token");
    }

    public static SPUtils setting() {
        return SPUtils.getInstance("dpsdk_setting");
    }

    public static SPUtils newsCache() {
        return SPUtils.getInstance("dpsdk_news_cache");
    }
}
