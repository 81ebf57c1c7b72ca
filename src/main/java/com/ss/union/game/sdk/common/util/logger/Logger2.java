/*
 * Logging contract: each call builds a priority, a tag and a message, and printLog hands them to
 * every added strategy; reset drops all strategies.
 */
package com.ss.union.game.sdk.common.util.logger;

/**
 * A logger that formats a line and hands it to each of its strategies.
 */
public interface Logger2 {
    void addStrategy(LogStrategy strategy);

    void reset();

    /** The tag for the next line logged from this thread. */
    Logger2 withTag(String tag);

    void log(String format, Object... args);

    void log(Object object);

    void logThrowable(Throwable throwable, String message, Object... args);

    void warnFormatted(String format, Object... args);

    void infoFormatted(String format, Object... args);

    void errorFormatted(String format, Object... args);

    void assertFormatted(String format, Object... args);

    void json(String json);

    void xml(String xml);

    /**
     * The common path for every other method; in DefaultLogger, a null tag means the thread's
     * pending withTag tag.
     */
    void printLog(int priority, String tag, String message, Throwable throwable);
}
