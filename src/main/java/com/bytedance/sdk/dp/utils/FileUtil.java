/*
 * Gives the SDK's folders under the app's cache directory, creating them on first use, and reads a
 * whole stream as UTF-8 text.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The SDK's folders in the app's cache, and whole-stream reads.
 */
public class FileUtil {

    /**
     * Creates the folder and any missing parents only when it is absent; an existing folder is
     * returned as it is.
     */
    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheRoot(Context context) {
        return dir(context.getCacheDir(), "dpsdk");
    }

    public static File getWebNewsCache(Context context) {
        return dir(getCacheRoot(context), "web_news");
    }

    /**
     * Reads in 4096-byte chunks until the end of the stream and decodes all the bytes at once, so
     * a multi-byte character split across two chunks stays whole; the stream is not closed here.
     */
    public static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = stream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
