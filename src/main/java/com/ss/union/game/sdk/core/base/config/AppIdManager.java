/*
 * Copies the app id from ConfigManager's app settings on init; before that, or with no app_id set,
 * sdkDemoAid returns an empty string.
 */
package com.ss.union.game.sdk.core.base.config;

/**
 * The app id (aid) the SDK reports with, from the app's settings.
 */
public class AppIdManager {
    private static volatile String aid = "";

    public static void init() {
        aid = ConfigManager.AppConfig.appId();
    }

    public static String sdkDemoAid() {
        return aid;
    }
}
