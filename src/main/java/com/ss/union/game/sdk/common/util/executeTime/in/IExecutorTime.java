/*
 * start and end called with the same key bracket one step, whose three times are then read back by
 * that key.
 */
package com.ss.union.game.sdk.common.util.executeTime.in;

/**
 * Times named steps: total, ignored (waiting) and real time of each, in milliseconds.
 */
public interface IExecutorTime {
    void start(String key);

    void end(String key);

    long totalTime(String key);

    long ignoreTime(String key);

    long realTime(String key);
}
