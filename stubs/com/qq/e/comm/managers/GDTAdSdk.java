/*
 * Stand-in for the Tencent ad network SDK (com.qq.e): the SDK entry; no ad loads before init.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static synchronized void init(Context context, String id) {
        appId = id;
    }

    public static synchronized boolean isInitialized() {
        return appId != null && !appId.isEmpty();
    }
}
