/*
 * Host-side listener of feed events: request start, success with a list of maps, and failure with
 * a code and message. Playback, click, paging, reporting and quiz hooks follow, most of them
 * taking a map of event details.
 */
package com.bytedance.sdk.dp;

import android.view.View;
import android.widget.FrameLayout;
import java.util.List;
import java.util.Map;

/**
 * Events of the video feeds, grids and components, told to the host. Every event has an empty default.
 */
public interface IDPDrawListener {
    default void onDPRequestStart(Map<String, Object> map) {
    }

    default void onDPRequestSuccess(List<Map<String, Object>> list) {
    }

    /**
     * A failure brings a numeric code and a message along with the details map.
     */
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

    default void onDPClick(Map<String, Object> map) {
    }

    default void onDPClientShow(Map<String, Object> map) {
    }

    default void onDPClickAuthorName(Map<String, Object> map) {
    }

    default void onDPClickAvatar(Map<String, Object> map) {
    }

    default void onDPClickComment(Map<String, Object> map) {
    }

    default void onDPClickLike(boolean isLike, Map<String, Object> map) {
    }

    default void onDPClickShare(Map<String, Object> map) {
    }

    default void onDPClose() {
    }

    default void onDPGridItemClick(Map<String, Object> map) {
    }

    default void onDPListDataChange(Map<String, Object> map) {
    }

    /**
     * Page change and report result each have two overloads with their own empty default, so
     * overriding one does not route calls of the other to it.
     */
    default void onDPPageChange(int position) {
    }

    default void onDPPageChange(int position, Map<String, Object> map) {
    }

    default void onDPReportResult(boolean isSucceed) {
    }

    default void onDPReportResult(boolean isSucceed, Map<String, Object> map) {
    }

    default void onDPSeekTo(int position, int time) {
    }

    default void onChannelTabChange(int channelType) {
    }

    /**
     * The default returns null, so a host that does not override this supplies no quiz view.
     */
    default View onCreateQuizView(FrameLayout container) {
        return null;
    }

    /**
     * handler is where the host reports the picked answer through reportResult().
     */
    default void onQuizBindData(View view, List<String> options, int answer, int lastAnswer, IDPQuizHandler handler, Map<String, Object> map) {
    }
}
