package com.ss.union.game.sdk.common.util.logger;

/**
 * Marks the logging entry points; it holds nothing of its own.
 */
public interface LogConstant {
}
