/*
 * Routes core log lines through LogUtils, each kind under a fixed tag; permission lines use
 * LG_Permission.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Log lines of the core modules, under one tag each.
 */
public class LogCoreUtils {

    public static void logPermission(String msg) {
        LogUtils.log("LG_Permission", msg);
    }
}
