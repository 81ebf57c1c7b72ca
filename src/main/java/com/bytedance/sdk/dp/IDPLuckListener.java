/*
 * A host implements this to mirror the feeds' video playback, grid clicks and news detail enter,
 * exit, load and scroll, and to supply a view per scene.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Luck hooks: feed and news events the luck side counts, and the luck view it makes for a scene.
 * Every member has an empty default.
 */
public interface IDPLuckListener {
    /**
     * Null, the default, means the host supplies no luck view for that scene.
     */
    default View createLuckView(Context context, int scene) {
        return null;
    }

    default void onDPVideoPlay(Map<String, Object> map) {
    }

    default void onDPVideoPause(Map<String, Object> map) {
    }

    default void onDPVideoContinue(Map<String, Object> map) {
    }

    default void onDPVideoCompletion(Map<String, Object> map) {
    }

    default void onDPVideoOver(Map<String, Object> map) {
    }

    default void onDPGridItemClick(Map<String, Object> map) {
    }

    default void onDPNewsDetailEnter(Map<String, Object> map) {
    }

    default void onDPNewsDetailExit(Map<String, Object> map) {
    }

    default void onDPNewsDetailLoadingOver(Map<String, Object> map) {
    }

    /**
     * Passes the raw scroll positions and state rather than a map.
     */
    default void onDPNewsDetailScrollChange(View view, int scrollY, int oldScrollY, int scrollState) {
    }

    default void onNotifyToast() {
    }
}
