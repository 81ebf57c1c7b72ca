/*
 * Strategy added through the facades' addStrategy. print outputs a message, and isLoggable answers
 * for a given priority and tag.
 */
package com.ss.union.game.sdk.common.util.logger;

public interface LogStrategy {

    void print(int priority, String tag, String message);

    boolean isLoggable(int priority, String tag);

}
