/*
 * Static front for the shared Logger2 behind LogUtils' debug logging; each call forwards to that
 * logger. The static block installs a DefaultLogger with a PrettyDiskPrinter whose disk flag is
 * false, unlike DiskLogFacade. The level constants equal android.util.Log's values, so they can be
 * passed straight to printLog or Log.println.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

public final class LogFacade {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;

    private static Logger2 logger;

    static {
        logger = new DefaultLogger();
        addStrategy(new PrettyDiskPrinter(false));
    }

    private LogFacade() {
    }

    /**
     * A null logger is ignored and the current one is kept. Strategies added later go to whichever
     * logger is current when they are added.
     */
    public static void setLogger(Logger2 logger) {
        if (logger != null) {
            LogFacade.logger = logger;
        }
    }

    /**
     * Passes a null throwable into logThrowable, so the format and args follow the same path as
     * logThrowable.
     */
    public static void logFormatted(String format, Object... args) {
        logger.logThrowable(null, format, args);
    }

    public static void warnFormatted(String format, Object... args) {
        logger.warnFormatted(format, args);
    }

    public static void infoFormatted(String format, Object... args) {
        logger.infoFormatted(format, args);
    }

    public static void errorFormatted(String format, Object... args) {
        logger.errorFormatted(format, args);
    }

    public static void assertFormatted(String format, Object... args) {
        logger.assertFormatted(format, args);
    }

    public static void addStrategy(LogStrategy strategy) {
        if (strategy != null) {
            logger.addStrategy(strategy);
        }
    }

    public static void json(String json) {
        logger.json(json);
    }

    public static void xml(String xml) {
        logger.xml(xml);
    }

    public static void reset() {
        logger.reset();
    }

    public static Logger2 withTag(String tag) {
        return logger.withTag(tag);
    }

    public static void printLog(int priority, String tag, String content, Throwable throwable) {
        logger.printLog(priority, tag, content, throwable);
    }

    public static void log(String format, Object... args) {
        logger.log(format, args);
    }

    public static void log(Object object) {
        logger.log(object);
    }

    public static void logThrowable(Throwable throwable, String message, Object... args) {
        logger.logThrowable(throwable, message, args);
    }
}
