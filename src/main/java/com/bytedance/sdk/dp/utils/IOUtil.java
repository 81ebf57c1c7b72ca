/*
 * Closes any Closeable, ignores null and swallows every exception or error thrown by close.
 */
package com.bytedance.sdk.dp.utils;

import java.io.Closeable;

public class IOUtil {

    public static void closeIOQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignore) {
        }
    }
}
