/*
 * Shared clock for signed requests; getServerTime returns the device's current time in
 * milliseconds, with no server offset applied.
 */
package com.bytedance.sdk.dp.utils;

/**
 * The clock that signed requests use.
 */
public class TimeDiff {

    private static final TimeDiff INSTANCE = new TimeDiff();

    public static TimeDiff getInstance() {
        return INSTANCE;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
