/*
 * Stand-in for the app download library (com.ss.android.download*): the settings a host hands the
 * downloader.
 */
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface DownloadSettings {
    JSONObject get();
}
