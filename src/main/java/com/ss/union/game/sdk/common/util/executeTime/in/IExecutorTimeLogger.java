/*
 * A sink that takes one message string at a time.
 */
package com.ss.union.game.sdk.common.util.executeTime.in;

public interface IExecutorTimeLogger {
    void log(String msg);
}
