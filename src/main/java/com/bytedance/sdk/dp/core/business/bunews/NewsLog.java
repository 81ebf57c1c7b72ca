/*
 * Builds and sends analytics events for one news category through BLogAgent, attaching the
 * category and shared common parameters given at construction to each event. The presenter calls
 * feedLoad when a feed request ends, and newsListShow reports a displayed item; getEnterFrom maps
 * a category to the enter_from value used in these events.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.text.TextUtils;

import com.bytedance.sdk.dp.core.log.BLogAgent;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

public class NewsLog {
    private static final String TAG = "NewsLog";
    private String mCategory;
    private Map<String, Object> mCommonParams;

    public NewsLog(String category, Map<String, Object> commonParams) {
        this.mCategory = category;
        this.mCommonParams = commonParams;
    }

    public static String getEnterFrom(String category) {
        return getEnterFrom(category, false);
    }

    /**
     * A recommend click wins over the category; otherwise "__all__" gives click_headline and any
     * other category, null included, gives click_category.
     */
    public static String getEnterFrom(String category, boolean isRecommendClick) {
        if (isRecommendClick) {
            return "click_related";
        }
        if (!"__all__".equals(category)) {
            return "click_category";
        }
        return "click_headline";
    }

    /**
     * The presenter passes elapsed request time, 0, 1 or 2 for open, refresh or load-more,
     * cardType 1 on a single-tab page, and status 0 or the error code.
     */
    public void feedLoad(long duration, int actionType, int cardType, int errorCode, String scene) {
        BLogAgent.build(mCategory, "feed_load", scene, mCommonParams)
                .putString("category_name", mCategory)
                .putString("enter_from", getEnterFrom(mCategory))
                .putLong("cost_time", duration)
                .putLong("action_type", actionType)
                .putInt("page_type", cardType)
                .putInt("status", errorCode)
                .send();
    }

    public void filterNews(long groupId, String scene) {
        BLogAgent.build(mCategory, "feed_load", scene, mCommonParams)
                .putString("category_name", mCategory)
                .putLong("group_id", groupId)
                .send();
    }

    public boolean newsListShow(Feed news, long duration, long maxDuration, String scene, boolean isRecommend, long gid) {
        // Returns false and sends nothing when the category is empty, the item is null or its
        // group id is -1.
        if (TextUtils.isEmpty(mCategory) || news == null || news.getGroupId() == -1) {
            LG.d(TAG, "news list show category or groupId exception");
            return false;
        }
        String enterFrom = getEnterFrom(mCategory);
        BLogAgent agent = BLogAgent.build(mCategory, "client_show", scene, mCommonParams)
                .putString("category_name", mCategory)
                .putLong("group_id", news.getGroupId())
                .putString("category_server", news.getCategoryName())
                .putLong("item_id", news.getItemId())
                .putInt("group_source", news.getGroupSource())
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .putString("enter_from", enterFrom);
        // from_gid is added only in the recommend channel, for an item marked recommended with a
        // positive gid.
        if (DPNewsOneTabFragment.isRecommendChannel(mCategory) && isRecommend && gid > 0) {
            agent.putLong("from_gid", gid);
        }
        agent.send();
        return true;
    }
}
