/*
 * Listener for news feeds and details: request and refresh lifecycle, video playback, detail
 * enter, exit and load, and item, related, like and favor clicks. Some hooks return a value that
 * changes what the feed does. A few methods take HashMap rather than Map, so an override must
 * match that exact parameter type.
 */
package com.bytedance.sdk.dp;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Events of the news feeds and details, told to the host. Every event has an empty default.
 */
public interface IDPNewsListener {
    default void onDPRequestStart(Map<String, Object> map) {
    }

    default void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    default void onDPRequestFail(int code, String msg, Map<String, Object> map) {
    }

    default void onDPRefreshFinish() {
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

    default void onDPRefreshStart() {
    }

    /**
     * True when the host handled the share itself.
     */
    default boolean onDPNewsClickShare(HashMap<String, Object> map) {
        // Returns false by default, so the share is not marked as handled by the host.
        return false;
    }

    default void onDPNewsDetailEnter(Map<String, Object> map) {
    }

    default void onDPNewsDetailExit(Map<String, Object> map) {
    }

    /**
     * Separate from onDPNewsDetailExit; both have empty defaults, so a host overrides whichever it
     * needs.
     */
    default void onDPNewsDetailExitOnce(Map<String, Object> map) {
    }

    default void onDPNewsDetailLoad() {
    }

    /**
     * The ids of the items the host filters out of the list.
     */
    default List<Long> onDPNewsFilter(List<Map<String, Object>> list) {
        // Null by default, so no item is filtered out unless a host overrides this.
        return null;
    }

    default void onDPNewsItemClick(Map<String, Object> map) {
    }

    default void onDPNewsOtherA(Map<String, Object> map) {
    }

    default void onDPNewsOtherB(Map<String, Object> map) {
    }

    default void onDPNewsOtherC(Map<String, Object> map) {
    }

    default void onDPNewsOtherD(HashMap<String, Object> map) {
    }

    default void onDPNewsOtherE(Map<String, Object> map) {
    }

    default void onDPNewsScrollTop(Map<String, Object> map) {
    }

    default void onDPNewsVideoDetailOrientation(HashMap<String, Object> map) {
    }

    default void onDPRelatedNewsClick(Map<String, Object> map) {
    }

    /**
     * Like and favor events pass the item itself as well as the map.
     */
    default void onDPNewsLike(Map<String, Object> map, IDPNativeData data) {
    }

    default void onDPNewsFavor(Map<String, Object> map, IDPNativeData data) {
    }

    /**
     * The default null gives no stick view.
     */
    default View onDPStickView(Activity activity, View parent) {
        return null;
    }
}
