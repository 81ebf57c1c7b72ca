/*
 * Printer contract that PrettyDiskPrinter holds and forwards each prefixed line to.
 */
package com.ss.union.game.sdk.common.util.logger;

public interface LogPrinter {

    void print(int level, String tag, String message);
}
