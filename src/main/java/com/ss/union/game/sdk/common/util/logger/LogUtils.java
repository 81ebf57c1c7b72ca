/*
 * Logging entry point. The top-level methods forward to LogFacade only while isDebug is true,
 * while the nested Disk methods forward to DiskLogFacade with no debug check. Both fields are
 * volatile statics, so a change made on any thread is seen by later calls. With isDebug false,
 * nothing is forwarded, and the only cost is evaluating the arguments.
 */
package com.ss.union.game.sdk.common.util.logger;

public class LogUtils implements LogConstant {
    /**
     * PrettyDiskPrinter prefixes every tag with this value.
     */
    public volatile static String COMMON_TAG = "LG_LOGGER";
    public volatile static boolean isDebug;

    public static void json(String json) {
        if (isDebug) {
            LogFacade.json(json);
        }
    }

    public static void log(String content) {
        if (isDebug) {
            // The cast selects the log(Object) overload rather than the format-string one.
            LogFacade.log((Object) content);
        }
    }

    public static void log(String tag, String content) {
        if (isDebug) {
            // Calls with two strings land here rather than in log(String, Object...), because Java
            // picks non-varargs overloads first. They print at DEBUG with the given tag.
            LogFacade.printLog(LogFacade.DEBUG, tag, content, null);
        }
    }

    public static void log(String format, Object... args) {
        if (isDebug) {
            LogFacade.log(format, args);
        }
    }

    public static void log(Object object) {
        if (isDebug) {
            LogFacade.log(object);
        }
    }

    public static void log(Throwable throwable) {
        if (isDebug) {
            LogFacade.logThrowable(throwable, "");
        }
    }

    public static void xml(String content) {
        if (isDebug) {
            LogFacade.xml(content);
        }
    }

    public static void log(Throwable throwable, String message, Object... args) {
        if (isDebug) {
            LogFacade.logThrowable(throwable, message, args);
        }
    }

    public static void log(int priority, String tag, String content, Throwable throwable) {
        if (isDebug) {
            LogFacade.printLog(priority, tag, content, throwable);
        }
    }

    /**
     * 记录需要写入磁盘中的日志使用这个
     */
    public static class Disk {

        public static void json(String json) {
            DiskLogFacade.json(json);
        }

        public static void log(String content) {
            DiskLogFacade.log((Object) content);
        }

        public static void xml(String content) {
            DiskLogFacade.xml(content);
        }

        public static void log(String format, Object... args) {
            DiskLogFacade.log(format, args);
        }

        public static void log(Object object) {
            DiskLogFacade.log(object);
        }

        public static void log(Throwable throwable) {
            DiskLogFacade.logThrowable(throwable, "");
        }

        public static void log(Throwable throwable, String message, Object... args) {
            DiskLogFacade.logThrowable(throwable, message, args);
        }

        public static void log(int priority, String tag, String content, Throwable throwable) {
            DiskLogFacade.printLog(priority, tag, content, throwable);
        }
    }
}
