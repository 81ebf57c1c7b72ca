/*
 * Implements Logger2 by turning each call into a priority, an optional tag and a message, and
 * sending them through printLog to every strategy whose isLoggable accepts them. Strategies sit in
 * a copy-on-write list, so each loop iterates a fixed snapshot while other threads add or reset. A
 * tag set by withTag is kept per thread and serves only the next line.
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Formats each line (format arguments, objects, JSON, a throwable's stack) and gives it to every
 * strategy that accepts its level.
 */
public class DefaultLogger implements Logger2 {
    private final List<LogStrategy> strategies = new CopyOnWriteArrayList<>();
    /**
     * A one-shot tag per thread; it is removed after every printLog, whether it was used or not.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    @Override
    public void addStrategy(LogStrategy strategy) {
        strategies.add(strategy);
    }

    @Override
    public void reset() {
        strategies.clear();
    }

    @Override
    public Logger2 withTag(String tag) {
        if (tag != null) {
            // A null tag leaves any tag already pending for this thread in place.
            localTag.set(tag);
        }
        return this;
    }

    @Override
    public void log(String format, Object... args) {
        printLog(Log.DEBUG, null, format(format, args), null);
    }

    @Override
    public void log(Object object) {
        String text;
        if (object != null && object.getClass().isArray()) {
            // Wrapping the array in an Object[] lets deepToString print primitive and nested
            // arrays; the outer brackets are then cut off, so int[]{1,2} gives "[1, 2]" and not
            // "[[1, 2]]".
            text = Arrays.deepToString(new Object[]{object});
            text = text.substring(1, text.length() - 1);
        } else {
            text = String.valueOf(object);
        }
        printLog(Log.DEBUG, null, text, null);
    }

    @Override
    public void logThrowable(Throwable throwable, String message, Object... args) {
        printLog(Log.ERROR, null, format(message, args), throwable);
    }

    @Override
    public void warnFormatted(String format, Object... args) {
        printLog(Log.WARN, null, format(format, args), null);
    }

    @Override
    public void infoFormatted(String format, Object... args) {
        printLog(Log.INFO, null, format(format, args), null);
    }

    @Override
    public void errorFormatted(String format, Object... args) {
        printLog(Log.ERROR, null, format(format, args), null);
    }

    @Override
    public void assertFormatted(String format, Object... args) {
        printLog(Log.ASSERT, null, format(format, args), null);
    }

    @Override
    public void json(String json) {
        if (json == null || json.trim().isEmpty()) {
            printLog(Log.DEBUG, null, "Empty/Null json content", null);
            return;
        }
        try {
            String trimmed = json.trim();
            // The first character tells arrays from objects, and the result is pretty-printed with
            // an indent of 2; for example, " [1]" trims to "[1]" and parses as an array.
            String pretty = trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
            printLog(Log.DEBUG, null, pretty, null);
        } catch (Exception e) {
            // Malformed JSON is logged as an error that carries the parse exception's stack trace,
            // and nothing is thrown.
            printLog(Log.ERROR, null, "Invalid Json", e);
        }
    }

    @Override
    public void xml(String xml) {
        printLog(Log.DEBUG, null, xml == null ? "Empty/Null xml content" : xml, null);
    }

    @Override
    public void printLog(int priority, String tag, String message, Throwable throwable) {
        if (tag == null) {
            tag = localTag.get();
        }
        // Cleared even when a tag was passed in explicitly, so a withTag tag never carries over to
        // a later line.
        localTag.remove();
        if (throwable != null) {
            // The stack trace follows the message after " : ", as in "failed :
            // java.io.IOException..."; with no message, the trace stands alone.
            message = (message == null || message.isEmpty() ? "" : message + " : ") + Log.getStackTraceString(throwable);
        }
        if (message == null || message.isEmpty()) {
            message = "Empty/NULL log message";
        }
        for (LogStrategy strategy : strategies) {
            if (strategy.isLoggable(priority, tag)) {
                strategy.print(priority, tag, message);
            }
        }
    }

    private static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        // With no arguments the message is used as it is, so a literal '%' in a plain message
        // never reaches String.format.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
