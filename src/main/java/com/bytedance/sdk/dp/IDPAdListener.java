/*
 * Reports ad playback as start, pause, continue and complete calls. Fill failure, show and click
 * arrive as their own events, each with a map of details.
 */
package com.bytedance.sdk.dp;

import java.util.Map;

/**
 * Ad events of the SDK's feeds, told to the host; every event has an empty default.
 */
public interface IDPAdListener {
    default void onDPAdFillFail(Map<String, Object> map) {
    }

    default void onDPAdShow(Map<String, Object> map) {
    }

    default void onDPAdClicked(Map<String, Object> map) {
    }

    default void onDPAdPlayStart(Map<String, Object> map) {
    }

    default void onDPAdPlayPause(Map<String, Object> map) {
    }

    default void onDPAdPlayContinue(Map<String, Object> map) {
    }

    default void onDPAdPlayComplete(Map<String, Object> map) {
    }
}
