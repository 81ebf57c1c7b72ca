/*
 * Holds the two folder names set by init and builds paths from them; the names are volatile, so a
 * path built on another thread sees the latest init.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folders under the app's files folder: a root and a system folder inside it.
 */
public class FileUtils {
    private static volatile String rootDirName;
    private static volatile String sysDirName;

    public static void init(String rootDir, String sysDir) {
        rootDirName = rootDir;
        sysDirName = sysDir;
    }

    /** The folder the disk log writes to, or null before init. */
    public static String getLogDir() {
        Context context = GlobalApplicationUtils.getContext();
        if (context == null || rootDirName == null) {
            return null;
        }
        // Builds filesDir/root/sys/log as a path string; nothing here creates the folders on disk.
        return new File(new File(new File(context.getFilesDir(), rootDirName), sysDirName), "log").getPath();
    }
}
