/*
 * Sends init outcome events through AppLog. Each call copies the common event headers, adds its
 * own string fields and posts the event under its name.
 */
package com.ss.union.game.sdk.core.base.init.report;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;

import org.json.JSONObject;

/**
 * Reports the init result through the app log, with the common event headers.
 */
public class InitReporter {

    public static void reportInitResult(String result) {
        JSONObject params = EventJSONHeaders.getInstance().copy();
        put(params, "result", result);
        AppLog.onEventV3("lg_sdk_init_result", params);
    }

    public static void reportInitFailure(String code, String message) {
        JSONObject params = EventJSONHeaders.getInstance().copy();
        put(params, "error_code", code);
        put(params, "error_msg", message);
        AppLog.onEventV3("lg_sdk_init_fail", params);
    }

    /**
     * A failed put drops only that field; the event is still sent without it.
     */
    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
