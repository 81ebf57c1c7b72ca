/*
 * Sends news feed analytics events: category stay time, banner impressions and app evoke. Each
 * method builds one event and sends it at once. from_gid is attached only for a positive id, and
 * for stay events only on a first entry.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class NewsReporter {

    public static final String COMPONENT_TYPE_BANNER = "banner";
    public static final String COMPONENT_TYPE_SHARE = "share";

    public static void reportStayCategory(String category, String from, long stayTime,
                                          Map<String, Object> augments, boolean newEnter,
                                          boolean fromBanner, long host) {
        // Debug log of the raw stay time before it is sent.
        LG.d("NewsReporter", "stay time = " + stayTime);
        // newEnter chooses "first_enter" or "back_enter"; fromBanner chooses "click_banner" over
        // "click_category".
        BLogAgent agent = BLogAgent.build(category, "stay_category", from, augments)
                .putString("category_name", category)
                .putLong("stay_time", stayTime)
                .putString("sdk_version", "4.9.0.1")
                .putString("enter_type", newEnter ? "first_enter" : "back_enter")
                .putString("enter_from", fromBanner ? "click_banner" : "click_category");
        // from_gid needs both a first entry and a positive host, e.g. a back entry with host 42
        // omits it.
        if (newEnter && host > 0L) {
            agent.putLong("from_gid", host);
        }
        agent.send();
    }

    public static void reportBannerClientShow(String category, String from, Map<String, Object> augments,
                                              long from_gid, long groupId) {
        BLogAgent agent = BLogAgent.build(category, "banner_client_show", from, augments)
                .putString("category_name", category)
                .putLong("group_id", groupId)
                .putString("enter_from", "click_banner");
        // A zero or negative from_gid is left out rather than sent.
        if (from_gid > 0L) {
            agent.putLong("from_gid", from_gid);
        }
        agent.send();
    }

    public static void reportAppEvoke(String major, String from, String enterFrom, Feed feed,
                                      String componentType, long from_gid,
                                      HashMap<String, Object> augments) {
        // Same shape as DrawReporter's evoke but without list_entrance; feed fields are added only
        // when a feed is given.
        BLogAgent agent = BLogAgent.build(major, "app_evoke", from, augments)
                .putString("enter_from", enterFrom)
                .putString("sdk_version", "4.9.0.1")
                .putString("position", "detail")
                .putString("component_type", componentType);
        if (feed != null) {
            agent.putLong("group_id", feed.getGroupId())
                    .putLong("item_id", feed.getItemId())
                    .putInt("group_source", feed.getGroupSource())
                    .putString("category_server", feed.getCategoryName());
        }
        // from_gid follows the same positive-only rule as the banner event.
        if (from_gid > 0) {
            agent.putLong("from_gid", from_gid);
        }
        agent.send();
    }
}
