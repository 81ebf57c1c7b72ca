/*
 * Sends component analytics events: clicks and shows of entry components, plus a drama card
 * impression. Click and show map an incoming component type to a reporting name through the same
 * switch. They then attach the position, and add feed fields only when a feed is present. The
 * short click overload supplies a fixed category, and shows always use that category. Each method
 * builds one event and sends it at once, with no state kept between calls.
 */
package com.bytedance.sdk.dp.core.business.reporter;

import com.bytedance.sdk.dp.DPComponentPosition;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;

import java.util.Map;

/**
 * 组件上报管理
 */
public class ComponentReporter {

    public static final String COMPONENT_TYPE_VIDEO_SINGLE_CARD = "video_single_card";
    public static final String COMPONENT_TYPE_BANNER = "banner";
    public static final String COMPONENT_TYPE_BUBBLE = "bubble";
    public static final String COMPONENT_TYPE_INAPP_PUSH = "inapp_push";
    public static final String COMPONENT_TYPE_POPUP = "popup";
    public static final String COMPONENT_TYPE_TEXTLINK = "textlink";
    public static final String COMPONENT_TYPE_UNIVERSAL_INTERFACE = "universal_interface";
    public static final String COMPONENT_TYPE_IMAGE_CARD = "image_card";
    public static final String COMPONENT_TYPE_OTHERS = "others";

    /**
     * 组件点击的上报
     *
     * @param componentType 组件类型
     * @param position      组件位置
     * @param source        视频来源
     * @param feed          视频数据
     * @param params        自定义上报
     */
    public static void reportComponentClick(String componentType, DPComponentPosition position, String source, Feed feed, Map<String, Object> params) {
        // Delegates with the fixed category "open_sv_daoliu_card".
        reportComponentClick("open_sv_daoliu_card", componentType, position, source, feed, params);
    }

    /**
     * 组件点击的上报
     *
     * @param category      上报的event
     * @param componentType 组件类型
     * @param position      组件位置
     * @param source        视频来源
     * @param feed          视频数据
     * @param params        自定义上报
     */
    public static void reportComponentClick(String category, String componentType, DPComponentPosition position, String source, Feed feed, Map<String, Object> params) {
        // Stays null when componentType matches no case, e.g. "video_other" leaves it null and the
        // event carries a null component type; a null componentType itself makes the string switch
        // throw NullPointerException.
        String component = null;
        switch (componentType) {
            case "video_single_card":
                component = COMPONENT_TYPE_VIDEO_SINGLE_CARD;
                break;
            case "video_banner":
                component = COMPONENT_TYPE_BANNER;
                break;
            case "video_bubble":
                component = COMPONENT_TYPE_BUBBLE;
                break;
            case "video_inner_push":
                component = COMPONENT_TYPE_INAPP_PUSH;
                break;
            case "video_pop":
                component = COMPONENT_TYPE_POPUP;
                break;
            case "video_text_chain":
                component = COMPONENT_TYPE_TEXTLINK;
                break;
            case "video_universal_interface":
                component = COMPONENT_TYPE_UNIVERSAL_INTERFACE;
                break;
            case "video_short_card":
                component = COMPONENT_TYPE_IMAGE_CARD;
                break;
        }

        // position must be non-null because getPosition() is called on it; e.g. componentType
        // "video_pop" arrives here as "popup".
        BLogAgent agent = BLogAgent.build(category, "component_click", source, params)
                .putString("component_type", component)
                .putString("enter_from", "click_category")
                .putString("sdk_version", "4.9.0.1")
                .putString("component_position", position.getPosition());
        // group_id and category_server are attached only when a feed is given, so components
        // without a feed still report.
        if (feed != null) {
            agent.putLong("group_id", feed.getGroupId())
                    .putString("category_server", feed.getCategoryName());
        }
        agent.send();
    }

    /**
     * 组件显示的上报
     *
     * @param componentType 组件类型
     * @param position      组件位置
     * @param source        视频来源
     * @param feed          视频数据
     * @param params        自定义上报
     */
    public static void reportComponentShow(String componentType, DPComponentPosition position, String source, Feed feed, Map<String, Object> params) {
        // Same mapping as the click method; keep both switches in step when adding a component
        // type, or clicks and shows will report different names for it.
        String component = null;
        switch (componentType) {
            case "video_single_card":
                component = COMPONENT_TYPE_VIDEO_SINGLE_CARD;
                break;
            case "video_banner":
                component = COMPONENT_TYPE_BANNER;
                break;
            case "video_bubble":
                component = COMPONENT_TYPE_BUBBLE;
                break;
            case "video_inner_push":
                component = COMPONENT_TYPE_INAPP_PUSH;
                break;
            case "video_pop":
                component = COMPONENT_TYPE_POPUP;
                break;
            case "video_text_chain":
                component = COMPONENT_TYPE_TEXTLINK;
                break;
            case "video_universal_interface":
                component = COMPONENT_TYPE_UNIVERSAL_INTERFACE;
                break;
            case "video_short_card":
                component = COMPONENT_TYPE_IMAGE_CARD;
                break;
        }

        // Unlike the click method, the category here is fixed, and position must again be
        // non-null.
        BLogAgent agent = BLogAgent.build("open_sv_daoliu_card", "component_show", source, params)
                .putString("component_type", component)
                .putString("enter_from", "click_category")
                .putString("sdk_version", "4.9.0.1")
                .putString("component_position", position.getPosition());
        if (feed != null) {
            agent.putLong("group_id", feed.getGroupId())
                    .putString("category_server", feed.getCategoryName());
        }
        agent.send();
    }


    /**
     * Reports a drama card impression under category major, sending player position and duration
     * as duration and max_duration; drama must be non-null since its reqId and id are read.
     */
    public static void reportDramaCardShow(String major, String minor, long playerPosition, long playerDuration, Drama drama, int nEpisodeIndex, int mEpisodeIndex) {
        BLogAgent.build(major, "client_show", null, null)
            .putString("category_name", major)
            .putString("module", minor)
            .putString("req_id", drama.reqId)
            .putString("mode", "playlet")
            .putLong("skit_id", drama.id)
            .putLong("duration", playerPosition)
            .putLong("max_duration", playerDuration)
            .putInt("N_episode", nEpisodeIndex)
            .putInt("M_episode", mEpisodeIndex)
            .putString("interface_type",  "sdk")
            .send();
    }
}
