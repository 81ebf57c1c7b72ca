/*
 * Returns the process-wide AppLog instance, so SDK events are reported through the same instance
 * the host uses.
 */
package com.bytedance.sdk.dp.utils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;

/**
 * The app log instance the SDK reports through (the host's app log).
 */
public class AppLogManager {

    public static IAppLogInstance getAppLogInstance() {
        return AppLog.getInstance();
    }
}
