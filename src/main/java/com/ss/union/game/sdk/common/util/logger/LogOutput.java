/*
 * Sink for one finished log line with its level and tag.
 */
package com.ss.union.game.sdk.common.util.logger;

public interface LogOutput {

    void print(int level, String tag, String message);
}
