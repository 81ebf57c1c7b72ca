/*
 * News item that, when enterDetail is called, opens either the news detail page or the draw video
 * page depending on the inherited feed's cell type. It uses the widget params captured at
 * construction. The navigation steps match DPNativeDataManager's goNewsDetail and goDrawDetail,
 * including the fallbacks used when params is null.
 */
package com.bytedance.sdk.dp.core.business.bunative;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.Map;

public class NewsNativeData extends BaseNativeData {

    private static final String TAG = "NewsNativeData";
    /**
     * Cell type values for an article (0) and a draw video (49); enterDetail ignores any other
     * value.
     */
    public static final int NEWS_LIST = 0;
    public static final int DRAW_VIDEO = 49;
    /**
     * May be null, in which case goDrawDetail opens the draw page with empty ids, null listeners,
     * 64.0f and false.
     */
    private final DPWidgetNewsParams mParams;

    public NewsNativeData(Feed feed, String category, DPWidgetNewsParams params) {
        super(feed, category);
        mParams = params;
    }

    private void goDrawDetail(DPWidgetNewsParams params, Feed feed) {
        LG.d(TAG, "click native news draw video item, start draw video page");
        if (params == null) {
            DPDrawPlayActivity.go4News(feed, "", "", "", null,
                    null, 64.0f, null, false);
        } else {
            Map<String, Object> extras = new HashMap<>();
            // "end_type" is "outside" or "inside" depending on mIsOutside.
            extras.put("end_type", params.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.go4News(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId,
                    params.mScene, params.mListener, params.mAdListener, params.mReportTopPadding, extras,
                    params.mDisableLuckView);

        }
    }

    private void goNewsDetail(DPWidgetNewsParams params, Feed feed) {
        if (feed == null) {
            return;
        }
        LG.d(TAG, "click native news item, start news detail page");
        // The detail request takes its category from the feed itself rather than from the category
        // passed to the constructor.
        DPNewsDetailActivity.go(NewsDetailParams.obtain().related(false, 0L).feed(feed)
                .category(feed.getCategoryName()).widgetParams(params));
    }

    /**
     * Does nothing when the feed is null or its cell type is neither 0 nor 49.
     */
    @Override
    public void enterDetail() {
        if (mFeed == null) {
            return;
        }
        if (mFeed.getCellType() == NEWS_LIST) {
            goNewsDetail(mParams, mFeed);
        } else if (mFeed.getCellType() == DRAW_VIDEO) {
            goDrawDetail(mParams, mFeed);
        }
    }
}
