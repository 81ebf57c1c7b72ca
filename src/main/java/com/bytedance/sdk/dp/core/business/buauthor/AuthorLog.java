/*
 * Builds and sends two analytics events through BLogAgent for the author profile page: client_show
 * for a feed item displayed there, and enter_page when the page is opened. Each call starts an
 * event from the given source, refer and extra map, adds fixed profile fields plus the feed's ids
 * and category, then calls send().
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class AuthorLog {
    private static final String TAG = "AuthorLog";

    public static void clientShow(String from, Feed item, long entryType, long maxEntryType, String refer, Map<String, Object> extraMap) {
        // The event is skipped when the source is empty, the item is null or its group id is -1,
        // and only a debug line is logged; e.g. a feed with group id -1 never reaches BLogAgent.
        if (!TextUtils.isEmpty(from) && item != null && item.getGroupId() != -1) {
            // The entryType and maxEntryType arguments are reported under the duration and
            // max_duration keys.
            BLogAgent.build(from, "client_show", refer, extraMap)
                    .putString("category_name", "profile")
                    .putString("enter_from", "click_pgc")
                    .putString("scene_type", "block")
                    .putLong("group_id", item.getGroupId())
                    .putString("category_server", item.getCategoryName())
                    .putLong("item_id", item.getItemId())
                    .putInt("group_source", item.getGroupSource())
                    .putLong("duration", entryType)
                    .putLong("max_duration", maxEntryType)
                    .send();
            LG.d("author client show groupId = " + item.getGroupId() + ", duration = " + entryType + ", maxDuration = " + maxEntryType);
        } else {
            LG.d(TAG, "author client show category or groupId exception");
        }
    }

    /**
     * 进入PGC页时的上报
     *
     * @param type        关联的视频，可为空
     * @param enterMethod 进入方式
     * @param refer       refer
     * @param from        上报来源
     */
    public static void sendEnter(@Nullable Feed type, int age, String enterMethod, String refer, String from, Map<String, Object> extraMap) {
        BLogAgent logAgent = BLogAgent.build(from, "enter_page", refer, extraMap)
                .putString("page_name", "profile")
                .putString("enter_type", enterMethod);
        // Feed fields are added only when a feed is given; without one, only page_name and
        // enter_type travel with the base fields.
        if (type != null) {
            logAgent.putString("category_server", type.getCategoryName())
                    .putLong("group_id", type.getGroupId())
                    .putLong("item_id", type.getItemId())
                    .putInt("group_source", type.getGroupSource());
        }
        logAgent.send();
    }
}
