/*
 * Stand-in for the Kuaishou ad network SDK (com.kwad.sdk): the SDK entry; it loads nothing before init.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static KsLoadManager loadManager;
    private static boolean personalRecommend = true;

    public static synchronized void init(Context context, SdkConfig config) {
        if (config != null && config.appId != null && !config.appId.isEmpty()) {
            loadManager = new KsLoadManager();
        }
    }

    public static synchronized KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static synchronized void setPersonalRecommend(boolean on) {
        personalRecommend = on;
    }
}
