/*
 * Sends analytics events for the immersive short video feed and derives their shared fields from a
 * source type and grid type. The getters map those two ints, plus an optional feed and user role,
 * to enter_from, category_name, list_entrance, component_type and scene_type strings. The report
 * methods call these getters to fill those fields. Each event method builds one event and sends it
 * at once; no state is kept between calls.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPRole;
import com.bytedance.sdk.dp.core.business.budraw.DPDrawFragment;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * 沉浸式（小视频）上报管理
 */
public class DrawReporter {

    /**
     * Page name and position constants; PAGE_NAME_VIDEO_DOUBLE_FEED also serves as the scene type
     * returned for grid cards.
     */
    public static final String POSITION_LIST = "list";
    public static final String PAGE_NAME_GRID = "grid";
    public static final String PAGE_NAME_PROFILE = "profile";
    public static final String PAGE_NAME_ME_TAB = "me_tab";
    public static final String PAGE_NAME_DRAW = "draw";
    public static final String PAGE_NAME_VIDEO_DOUBLE_FEED = "video_double_feed";

    /**
     * Derives enter_from with DPRole.NONE, so the watch-together role branches of getEnterFrom
     * never apply here, then delegates to the explicit overload.
     */
    public static void reportAppEvoke(String major, @Nullable Feed feed, int sourceType, String from, int gridType, Map<String, Object> augments) {
        String enterFrom = getEnterFrom(feed, sourceType, gridType, DPRole.NONE);
        String listEntrance = getListEntrance(sourceType, gridType);
        String componentType = getComponentType(sourceType);
        reportAppEvoke(major, feed, from, enterFrom, listEntrance, componentType, augments);
    }

    /**
     * Explicit overload where the caller supplies enterFrom, listEntrance and componentType
     * directly, e.g. from the getters below.
     */
    public static void reportAppEvoke(String major, @Nullable Feed feed, String from, String enterFrom, String listEntrance,
                                       String componentType, Map<String, Object> augments) {
        // sdk_version and position "detail" are set on every evoke; feed fields follow only when a
        // feed is given.
        BLogAgent agent = BLogAgent.build(major, "app_evoke", from, augments)
                .putString("enter_from", enterFrom)
                .putString("list_entrance", listEntrance)
                .putString("sdk_version", "4.9.0.1")
                .putString("position", "detail")
                .putString("component_type", componentType);
        if (feed != null) {
            agent.putLong("group_id", feed.getGroupId())
                    .putLong("item_id", feed.getItemId())
                    .putInt("group_source", feed.getGroupSource())
                    .putString("category_server", feed.getCategoryName());
        }
        agent.send();
    }

    /**
     * Reports the first play in the draw feed; data may be a Feed or another item, and
     * autoPlayRule and cachePlayReason go out as video_play_type and cache_play_reason.
     */
    public static void sendPlayFirstEvent(Object data, String major, String from, long duration,
                                          int sourceType, int gridType,
                                          String autoPlayRule, String cachePlayReason, Map<String, Object> augments) {
        // Null data sends nothing. Non-Feed data still reports, with group_id, item_id and
        // group_source as 0 and feed_type "ads".
        if (data == null) {
            return;
        }
        // feed is null for non-Feed data, so getEnterFrom then decides by source and grid type
        // alone.
        Feed feed = data instanceof Feed ? (Feed) data : null;
        String categoryName = getCategoryName(sourceType, gridType);
        String enterFrom = getEnterFrom(feed, sourceType, gridType, DPRole.NONE);
        String listEntrance = getListEntrance(sourceType, gridType);
        String feedType = getFeedType(data);

        BLogAgent agent = BLogAgent.build(major, "video_play_draw_first",
                from, augments)
                .putLong("group_id", data instanceof Feed ? ((Feed)data).getGroupId() : 0)
                .putLong("item_id", data instanceof Feed ? ((Feed)data).getItemId() : 0)
                .putString("feed_type", feedType)
                .putInt("group_source", data instanceof Feed ? ((Feed)data).getGroupSource() : 0)
                .putString("category_name", categoryName)
                .putString("enter_from", enterFrom)
                .putString("position", "detail")
                .putLong("duration", duration)
                .putString("list_entrance", listEntrance)
                .putString("video_play_type", autoPlayRule)
                .putString("cache_play_reason", cachePlayReason)
                .putString("scene_type", getSceneType(sourceType))
                .putString("component_type", getComponentType(sourceType));
        // category_server is added only for Feed data, whereas the ids fall back to 0.
        if (data instanceof Feed) {
            agent.putString("category_server", ((Feed)data).getCategoryName());
        }
        agent.send();
    }

    /**
     * Reports time spent on the page named by pageName; stayTime is passed through unchanged.
     */
    public static void reportStayOtherPage(String major, String pageName, String from,
                                           long stayTime, Map<String, Object> augments) {
        BLogAgent.build(major, "stay_other_page", from, augments)
                .putString("sdk_version", "4.9.0.1")
                .putString("page_name", pageName)
                .putLong("stay_time", stayTime)
                .send();
    }

    /**
     * enter_type comes from getMixEnterType, so the mix entry source int chooses the wording.
     */
    public static void reportMixEnterPage(String major, int mixFrom, String from, Map<String, Object> augments) {
        BLogAgent.build(major, "enter_page", from, augments)
                .putString("page_name", "compilation_list")
                .putString("enter_type", getMixEnterType(mixFrom))
                .send();
    }

    /**
     * A null feed sends nothing. Unlike the play event, position is the caller's pos rather than a
     * fixed "detail".
     */
    public static void reportDislike(String major, String from, Map<String, Object> augments, Feed feed, int sourceType, int gridType, String pos) {
        if (feed == null) {
            return;
        }
        String categoryName = getCategoryName(sourceType, gridType);
        String enterFrom = getEnterFrom(feed, sourceType, gridType, DPRole.NONE);
        String listEntrance = getListEntrance(sourceType, gridType);
        BLogAgent.build(major, "rt_dislike", from, augments)
                .putString("category_server", feed.getCategoryName())
                .putLong("group_id", feed.getGroupId())
                .putLong("item_id", feed.getItemId())
                .putInt("group_source", feed.getGroupSource())
                .putString("category_name", categoryName)
                .putString("position", pos)
                .putString("enter_from", enterFrom)
                .putString("list_entrance", listEntrance)
                .putString("scene_type", getSceneType(sourceType))
                .putString("component_type", getComponentType(sourceType))
                .send();
    }

    /**
     * group_id is attached only for a positive host id; zero or negative leaves it out.
     */
    public static void reportWatchTogether(String major, String from, int sourceType, int gridType, long host, String type, Map<String, Object> augments) {
        BLogAgent agent = BLogAgent.build(major, "enter_watch_together", from, augments)
                .putString("enter_from", "click_category")
                .putString("type", type);
        if (host > 0) {
            agent.putLong("group_id", host);
        }
        agent.send();
    }

    public static void reportAdRequestEngine(String major, String from) {
        BLogAgent.build(major, "ad_request_engine", from, null)
                .send();
    }

    /**
     * adCode is sent under the ad_count key alongside the request id.
     */
    public static void reportAdRequestEngineSuccess(String major, String from, int adCode, String reqId) {
        BLogAgent.build(major, "ad_request_engine_success", from, null)
                .putInt("ad_count", adCode)
                .putString("req_id", reqId)
                .send();
    }

    /**
     * Failure counterpart of the success event, carrying the request id with the error code and
     * message.
     */
    public static void reportAdRequestEngineFail(String major, String from, String reqid, int errCode, String errMsg) {
        BLogAgent.build(major, "ad_request_engine_fail", from, null)
                .putString("req_id", reqid)
                .putInt("err_code", errCode)
                .putString("err_msg", errMsg)
                .send();
    }

    /**
     * Mix entry sources other than 15, 16 and 2 fall back to "click_recommend_video".
     */
    public static String getMixEnterType(int mixFrom) {
        // The first matching case wins, e.g. FROM_AUTHOR_DETAIL gives "click_profile".
        switch (mixFrom) {
            case DPDrawFragment.FROM_DRAW_FOLLOW:
                return "click_follow_video";
            case DPDrawFragment.FROM_HOME_PAGE_FAVORITE_VIDEO:
                return "click_my_like_video";
            case DPDrawFragment.FROM_AUTHOR_DETAIL:
                return "click_profile";
        }
        return "click_recommend_video";
    }

    /**
     * Convenience overload that assumes no watch-together role.
     */
    public static String getEnterFrom(@Nullable Feed feed, int sourceType, int gridType) {
        return getEnterFrom(feed, sourceType, gridType, DPRole.NONE);
    }

    /**
     * Checks run in a fixed order and the first match wins: role, then feed API flags, then source
     * type. E.g. a feed with isApiData true and role NONE gives "click_outside" whatever the
     * source type. Sources that match nothing end at "click_category".
     */
    public static String getEnterFrom(@Nullable Feed feed, int sourceType, int gridType, DPRole userRole) {
        if (userRole == DPRole.HOST) return "click_watch_together";
        if (userRole == DPRole.USER) return "click_join_watch_together";
        if (feed != null && feed.isApiData()) return "click_outside"; // API 方式
        if (feed != null && feed.isApiStream()) return "click_news_api";
        if (sourceType == DPDrawFragment.FROM_AUTHOR_DETAIL) return "click_pgc";
        // For FROM_VIDEO_CARD_14_DETAIL and FROM_VIDEO_CARD_24_DETAIL, only gridType below 2
        // returns "click_headline"; gridType 2 or more falls through to the checks below.
        if (sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL || sourceType == DPDrawFragment.FROM_VIDEO_CARD_24_DETAIL) {
            if (gridType < 2) return "click_headline";
        }
        if (sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL_NEWS) return  "click_news_sdk";
        if (sourceType == DPDrawFragment.FROM_VIDEO_SINGLE_CARD_DETAIL) return "click_huoshan_card";
        if (sourceType == DPDrawFragment.FROM_NEWS_DRAW) return "click_huoshan_news";
        if (sourceType == DPDrawFragment.FROM_VIDEO_CARD_CUSTOM_DETAIL || sourceType == DPDrawFragment.FROM_BANNER
                || sourceType == DPDrawFragment.FROM_BUBBLE || sourceType == DPDrawFragment.FROM_TEXT_CHAIN
                || sourceType == DPDrawFragment.FROM_INNER_PUSH || sourceType == DPDrawFragment.FROM_POPUP
                || sourceType == DPDrawFragment.FROM_UNIVERSAL_INTERFACE) return "click_category";
        if (sourceType == DPDrawFragment.FROM_HOME_PAGE_FAVORITE_VIDEO) return "click_my_like";
        if (sourceType == DPDrawFragment.FROM_CLICK_SHARE) return "click_share";
        if (sourceType == DPDrawFragment.FROM_CLICK_PUSH) return "click_push";
        if (sourceType == DPDrawFragment.FROM_DRAW_MIX || sourceType == DPDrawFragment.FROM_AUTHOR_DRAW_MIX) return "click_compilation";
        return "click_category";
    }

    public static String getFeedType(Object data) {
        // Starts as "ads", so null and non-Feed data report as ads. A live Feed reports "live"
        // even if it is also an ad, and a Feed that is neither reports "video".
        String feedType = "ads";
        if (data instanceof Feed) {
            if (((Feed) data).isType4Live()) {
                feedType = "live";
            } else if (!((Feed) data).isType4Ad()) {
                feedType = "video";
            }
        }
        return feedType;
    }

    public static String getCategoryName(int sourceType, int gridType) {
        // The default is kept only where no branch reassigns it: FROM_VIDEO_SINGLE_CARD_DETAIL,
        // and the card detail sources with gridType from 2 to 15.
        String category = "hotsoon_video_feed_card";
        if (sourceType == DPDrawFragment.FROM_GRID || sourceType == DPDrawFragment.FROM_GRID_CARD) {
            category = "hotsoon_video";
        } else if (sourceType == DPDrawFragment.FROM_AUTHOR_DETAIL) {
            category = "profile";
        } else if (sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL || sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL_NEWS
                || sourceType == DPDrawFragment.FROM_VIDEO_CARD_24_DETAIL) {
            // E.g. gridType 1 gives "__all__", 16 gives "hotsoon_video_feed_detail_draw", and 5
            // keeps the default.
            if (gridType < 2) {
                category = "__all__";
            } else if (gridType >= 16) {
                category = "hotsoon_video_feed_detail_draw";
            }
        } else if (sourceType == DPDrawFragment.FROM_NEWS_DRAW) {
            category = "hotsoon_draw_news";
        } else if (sourceType == DPDrawFragment.FROM_VIDEO_CARD_CUSTOM_DETAIL || sourceType == DPDrawFragment.FROM_BANNER
                || sourceType == DPDrawFragment.FROM_BUBBLE || sourceType == DPDrawFragment.FROM_TEXT_CHAIN
                || sourceType == DPDrawFragment.FROM_INNER_PUSH || sourceType == DPDrawFragment.FROM_POPUP
                || sourceType == DPDrawFragment.FROM_UNIVERSAL_INTERFACE) {
            category = "open_sv_daoliu_card";
        } else if (sourceType == DPDrawFragment.FROM_DRAW_FOLLOW) {
            category = "follow_feed_category";
        } else if(sourceType == DPDrawFragment.FROM_HOME_PAGE_FAVORITE_VIDEO) {
            category = "my_like";
        } else if (sourceType == DPDrawFragment.FROM_DRAW_MIX || sourceType == DPDrawFragment.FROM_AUTHOR_DRAW_MIX) {
            category = "compilation";
        } else if (sourceType != DPDrawFragment.FROM_VIDEO_SINGLE_CARD_DETAIL) {
            // 类型 4 保留默认分类
            category = "hotsoon_video_detail_draw";
        }
        // Sources not listed above take "hotsoon_video_detail_draw" in the last branch, so a new
        // source type gets that category unless a branch is added for it.
        return category;
    }

    public static String getComponentType(int sourceType) {
        // Unlisted sources report "others"; the four card detail sources all share "image_card".
        String componentType = "others";
        if (sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL || sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL_NEWS
                || sourceType == DPDrawFragment.FROM_VIDEO_CARD_24_DETAIL || sourceType == DPDrawFragment.FROM_VIDEO_CARD_CUSTOM_DETAIL) {
            componentType = "image_card";
        } else if (sourceType == DPDrawFragment.FROM_VIDEO_SINGLE_CARD_DETAIL) {
            componentType = "video_single_card";
        } else if (sourceType == DPDrawFragment.FROM_TEXT_CHAIN) {
            componentType = "textlink";
        } else if (sourceType == DPDrawFragment.FROM_BUBBLE) {
            componentType = "bubble";
        } else if (sourceType == DPDrawFragment.FROM_BANNER) {
            componentType = "banner";
        } else if (sourceType == DPDrawFragment.FROM_INNER_PUSH) {
            componentType = "inapp_push";
        } else if (sourceType == DPDrawFragment.FROM_POPUP) {
            componentType = "popup";
        } else if (sourceType == DPDrawFragment.FROM_UNIVERSAL_INTERFACE) {
            componentType = "universal_interface";
        }
        return componentType;
    }

    public static String getListEntrance(int sourceType, int gridType) {
        // Empty string for every non-card source; card sources split on gridType, e.g. 0 or 1
        // gives "feed" and 2 gives "more_shortvideo".
        String listEntrance = "";
        if (sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL || sourceType == DPDrawFragment.FROM_VIDEO_CARD_14_DETAIL_NEWS
                || sourceType == DPDrawFragment.FROM_VIDEO_CARD_24_DETAIL || sourceType == DPDrawFragment.FROM_VIDEO_CARD_CUSTOM_DETAIL) {
            if (gridType < 2) {
                listEntrance = "feed";
            } else {
                listEntrance = "more_shortvideo";
            }
        }
        return listEntrance;
    }

    public static String getSceneType(int sourceType) {
        // Only the two grid sources have a scene type; all others send an empty string.
        if (sourceType == DPDrawFragment.FROM_GRID) {
            return "block";
        }
        if (sourceType == DPDrawFragment.FROM_GRID_CARD) {
            return PAGE_NAME_VIDEO_DOUBLE_FEED;
        }
        return "";
    }
}
