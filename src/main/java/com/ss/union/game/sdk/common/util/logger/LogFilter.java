/*
 * A message is filtered when it is null, empty or only white space, such as "  \n".
 */
package com.ss.union.game.sdk.common.util.logger;

/**
 * Lines kept out of the disk log: those with nothing but white space.
 */
public class LogFilter {

    public static boolean isFiltered(String message) {
        return message == null || message.trim().isEmpty();
    }
}
