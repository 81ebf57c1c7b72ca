/*
 * Forwards video log lines, tagged LG_Video, to the logger set at init. log reads the field once,
 * so a concurrent swap cannot null it between the check and the call.
 */
package com.ss.union.game.sdk.core.video.util;

/**
 * The video module's log, handed to the logger given at init when it is open.
 */
public class VideoLogUtils {
    private static final String TAG = "LG_Video";
    private static volatile ILogger logger;

    public interface ILogger {
        boolean isOpen();

        void log(String tag, String msg);
    }

    public static void setLogger(ILogger videoLogger) {
        logger = videoLogger;
    }

    public static void log(String msg) {
        ILogger current = logger;
        if (current != null && current.isOpen()) {
            current.log(TAG, msg);
        }
    }
}
