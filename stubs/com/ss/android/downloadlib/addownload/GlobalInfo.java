/*
 * Stand-in for the app download library (com.ss.android.download*): the settings in force.
 */
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.config.DownloadSettings;

import org.json.JSONObject;

public class GlobalInfo {
    private static DownloadSettings settings;

    public static synchronized void setDownloadSettings(DownloadSettings downloadSettings) {
        settings = downloadSettings;
    }

    /** The registered settings, or an empty object when none are. */
    public static synchronized JSONObject getDownloadSettings() {
        JSONObject json = settings != null ? settings.get() : null;
        return json != null ? json : new JSONObject();
    }
}
