/*
 * Reports the live card's request lifecycle to a host (start, success with a list of maps, failure
 * with a code and message), plus the end of a refresh and a scroll to the top.
 */
package com.bytedance.sdk.dp;

import java.util.List;
import java.util.Map;

/**
 * Events of the live card, told to the host. Every event has an empty default.
 */
public interface IDPLiveCardListener {
    default void onDPRequestStart(Map<String, Object> map) {
    }

    default void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    default void onDPRequestFail(int code, String msg, Map<String, Object> map) {
    }

    default void onDPRefreshFinish() {
    }

    default void onDPLiveCardScrollTop(Map<String, Object> map) {
    }
}
