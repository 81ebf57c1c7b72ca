/*
 * One shared instance whose getDid reads the device id from AppLog on every call and keeps no
 * copy.
 */
package com.ss.union.game.sdk.core.applog;

import com.bytedance.applog.AppLog;

/**
 * The app log ids as the SDK reads them.
 */
public class AppLogManager {
    private static final AppLogManager instance = new AppLogManager();

    public static AppLogManager getInstance() {
        return instance;
    }

    public String getDid() {
        return AppLog.getDid();
    }
}
