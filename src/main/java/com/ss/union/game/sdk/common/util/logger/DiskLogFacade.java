/*
 * Static front for one shared Logger2 that holds the logs meant for disk; every method forwards to
 * that logger. The static block builds a DefaultLogger and adds a PrettyDiskPrinter with its disk
 * flag set to true, so the strategy is in place before any call. setLogger swaps the target logger
 * but ignores null.
 */
package com.ss.union.game.sdk.common.util.logger;

public final class DiskLogFacade {

    private static Logger2 logger;

    static {
        logger = new DefaultLogger();
        addStrategy(new PrettyDiskPrinter(true));
    }

    private DiskLogFacade() {
    }

    public static void setLogger(Logger2 logger) {
        if (logger != null) {
            DiskLogFacade.logger = logger;
        }
    }

    public static void logFormatted(String format, Object... args) {
        // Routes through logThrowable with a null throwable, unlike log(String, Object...), which
        // calls the logger's own log.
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

    /**
     * A null strategy is skipped. A strategy is added to whichever logger is current at the time
     * of the call.
     */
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
