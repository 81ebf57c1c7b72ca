/*
 * Reads this app's manifest meta-data values as strings. The app's ApplicationInfo is looked up
 * once and then reused across calls through a static cache.
 */
package com.bytedance.sdk.dp.internal.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MetaDataUtils {
    private static ApplicationInfo applicationInfoCache;

    /**
     * 获取字符串类型的值
     *
     * @return 字符串
     */
    @Nullable
    public static String getMetaDataInApp(@NonNull Context context, String key) {
        // Fills the cache only while it is empty. If the lookup throws, the cache stays null and
        // the next call tries again.
        if (applicationInfoCache == null) {
            PackageManager packageManager = context.getPackageManager();
            String pkgName = context.getPackageName();
            try {
                applicationInfoCache = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (applicationInfoCache != null) {
            Bundle metaData = applicationInfoCache.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // Non-string values are converted with toString, so an integer 5 comes back as
                // "5". A missing key or an absent meta-data bundle yields null.
                return metaData.get(key).toString();
            }
        }
        return null;
    }

}
