/*
 * Static helpers that build and send analytics events through BLogAgent for the user home page:
 * page entry, and client-show events for favourite feed items and drama history items. The feed
 * and entry events derive their category from the scene through CateHelper, with a fixed fallback.
 * The drama event uses a fixed category and passes no scene or common params.
 */
package com.bytedance.sdk.dp.core.business.buhomepage;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.core.util.CateHelper;
import com.bytedance.sdk.dp.model.Drama;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class EventLog {

    private static final String TAG = "EventLog";
    private static final String ENTER_PAGE = "enter_page";

    public static final String ME_TAB = "me_tab";
    public static final String MY_LIKE = "my_like";
    public static final String MY_FOLLOW = "my_follow";

    /**
     * Logs at debug level and sends nothing when the category is empty, the feed is null or its
     * group id is -1; otherwise sends a client_show with the item ids, the stay time and the max
     * duration.
     */
    public static void clientShow(DPWidgetUserProfileParam mParam, Feed feedData, long stayTime, long maxDuration, Map<String, Object> mCommon) {
        String category = getCategory(mParam);
        if (TextUtils.isEmpty(category) || feedData == null || feedData.getGroupId() == -1) {
            LG.d(TAG, "favorite client show category or groupId exception");
            return;
        }
        BLogAgent.build(getCategory(mParam), "client_show", mParam.mScene, mCommon)
                .putString("enter_from", "click_" + MY_LIKE)
                .putString("category_name", category)
                .putString("scene_type", "block")
                .putString("category_name", MY_LIKE)
                .putLong("group_id", feedData.getGroupId())
                .putString("category_server", feedData.getCategoryName())
                .putLong("item_id", feedData.getItemId())
                .putInt("group_source", feedData.getGroupSource())
                .putLong("duration", stayTime)
                .putLong("max_duration", maxDuration)
                .send();
        LG.d("favorite client show" + " groupId = " + feedData.getGroupId() +
                ", duration = " + stayTime + ", maxDuration = " + maxDuration);
    }

    public static void enterPage(DPWidgetUserProfileParam mParam, boolean isMyWorkPage, String page, Map<String, Object> mCommon) {
        // The enter type is chosen only by the caller's flag; page_name carries whichever page
        // constant was passed.
        String enterType = isMyWorkPage ? "click_more_mine" : "click_others";
        BLogAgent.build(getCategory(mParam), ENTER_PAGE, mParam.mScene, mCommon)
                .putString("enter_type", enterType)
                .putString("page_name", page)
                .send();
    }

    /**
     * Falls back to a fixed category when the scene maps to an empty one, so callers never get an
     * empty string.
     */
    private static String getCategory(DPWidgetUserProfileParam mParam) {
        String category = CateHelper.drawChannel(mParam.mScene);
        if (TextUtils.isEmpty(category)) {
            category = "hotsoon_video_detail_draw";
        }
        return category;
    }

    /**
     * Drama variant: interface_type is "sdk" when the config mode equals "common" and "api"
     * otherwise. The free and lock episode counts come from the config. mDramaDetailConfig and its
     * mode must be non-null, or the equals call throws.
     */
    public static void clientShow(DPWidgetUserProfileParam mParam, Drama item, long stayTime, long maxDuration, Map<String, Object> mCommon) {
        DPDramaDetailConfig config = mParam.mDramaDetailConfig;
        String type = config.mode.equals("common") ? "sdk" : "api";
        BLogAgent.build("my_history", "client_show", null, null)
                .putString("category_name", "my_history")
                .putString("position", "detail")
                .putString("req_id", item.reqId)
                .putString("mode", "playlet")
                .putLong("skit_id", item.id)
                .putInt("N_episode", config.freeSet)
                .putInt("M_episode", config.lockSet)
                .putLong("duration", stayTime)
                .putLong("max_duration", maxDuration)
                .putString("interface_type", type)
                .send();
        LG.d("drama history client show skitId = " + item.id + ", duration = " + stayTime + ", maxDuration = " + maxDuration);
    }
}
