/*
 * Stand-in for the app download library (com.ss.android.download*): the downloader entry, here
 * only keeping the settings a host registers (read back through GlobalInfo).
 */
package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.addownload.GlobalInfo;

public class TTDownloader {
    private static final TTDownloader instance = new TTDownloader();
    private final DownloadConfigure configure = new DownloadConfigure();

    public static TTDownloader inst(Context context) {
        return instance;
    }

    public DownloadConfigure getDownloadConfigure() {
        return configure;
    }

    public static class DownloadConfigure {
        public DownloadConfigure setDownloadSettings(DownloadSettings settings) {
            GlobalInfo.setDownloadSettings(settings);
            return this;
        }
    }
}
