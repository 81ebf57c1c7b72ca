/*
 * Singleton that sends grid analytics events through BLogAgent: item impressions with play
 * durations, pull-to-refresh, and taps on an author's avatar or id. Each event is built with a
 * category, event name and scene, filled with fields from the feed or params, then sent. Invalid
 * input drops the event, with a debug log only for impressions.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

public class GridLog {

    private final static String TAG = "GridLog";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile GridLog sInstance;

    public static GridLog getInstance() {
        if (sInstance == null) {
            synchronized (GridLog.class) {
                if (sInstance == null) {
                    sInstance = new GridLog();
                }
            }
        }
        return sInstance;
    }

    private GridLog() {
    }

    public void gridClientShow(String category, Feed feed, long duration, long maxDuration,
            String scene) {
        // Impressions need a non-empty category, a feed and a groupId other than -1; otherwise
        // only a debug log is written.
        if (TextUtils.isEmpty(category) || feed == null || feed.getGroupId() == -1) {
            LG.d(TAG, "grid client show category or groupId exception");
            return;
        }
        BLogAgent.build(category, "client_show", scene, null)
                .putString("category_name", category)
                .putLong("group_id", feed.getGroupId())
                .putString("category_server", feed.getCategoryName())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();
        LG.d("gridClientShow groupId = " + feed.getGroupId() + ", duration = " + duration
                + ", maxDuration = " + maxDuration);
    }

    public void pullRefresh(DPWidgetGridParams params, String category) {
        if (params == null) {
            return;
        }
        // Card style maps to the scene code passed to DrawReporter: style 2 gives 11, style 1
        // gives 1, and any other style gives 0.
        int cardType = 0;
        if (params.mCardStyle == 2) {
            cardType = 11;
        } else if (params.mCardStyle == 1) {
            cardType = 1;
        }
        // Unlike the other events this one takes its scene from params.mScene, not from a caller
        // argument.
        BLogAgent.build(category, "category_refresh_pull", params.mScene, null)
                .putString("category_name", category)
                .putString("position", "detail")
                .putString("scene_type", DrawReporter.getSceneType(cardType))
                .send();
    }

    /**
     * The category argument only selects where the event is built; category_name is a fixed
     * literal, and list_entrance and scene_type are empty.
     */
    public void sendClickAvatar(String category, Feed data, String scene) {
        if (data == null) {
            return;
        }
        BLogAgent.build(category, "rt_click_avatar", scene, null)
                .putLong("group_id", data.getGroupId())
                .putLong("item_id", data.getItemId())
                .putInt("group_source", data.getGroupSource())
                .putString("enter_from", "click_category")
                .putString("category_name", "hotsoon_video")
                .putString("position", "detail")
                .putString("list_entrance", "")
                .putString("scene_type", "")
                .send();
    }

    /**
     * Same fields as sendClickAvatar under its own event name, but without scene_type.
     */
    public void sendClickAvatarId(String category, Feed data, String scene) {
        if (data == null) {
            return;
        }
        BLogAgent.build(category, "rt_click_avatar_id", scene, null)
                .putLong("group_id", data.getGroupId())
                .putLong("item_id", data.getItemId())
                .putInt("group_source", data.getGroupSource())
                .putString("enter_from", "click_category")
                .putString("category_name", "hotsoon_video")
                .putString("position", "detail")
                .putString("list_entrance", "")
                .send();
    }

}
