/*
 * Shared base for news list rows: holds the list listener, category, ad key and widget params set
 * on each item, and offers static helpers that open the article detail or draw video page for a
 * feed. setParams must run before setAdKey(null), because the default key is built from the widget
 * params.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class NewsItemBase<T> extends ItemView<T> {

    public NewsAdapter2.NewsItemListener mNewsItemListener;
    public String mCategory;
    public AdKey mAdKey;
    public DPWidgetNewsParams mWidgetParams;

    public NewsItemBase(T data) {
        super(data);
    }

    /**
     * No-op hook that subclasses may override to show a new comment count.
     */
    public void updateComment(int count) {

    }

    public void setNewsItemListener(NewsAdapter2.NewsItemListener listener) {
        mNewsItemListener = listener;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setAdKey(AdKey key) {
        // A null key with params present builds a default key; a null key without params leaves
        // mAdKey null.
        if (key == null && mWidgetParams != null) {
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("end_type", mWidgetParams.mIsOutside ? "outside" : "inside");
            // Width is the screen minus left and right padding, in dp; the rounded style removes
            // 24 more, matching the two 12dp margins rounded rows add, so 360 becomes 336.
            int screenWidthDp = UIUtil.px2dp(UIUtil.getScreenWidth(InnerManager.getContext()) - mWidgetParams.mPadding * 2);
            if (mWidgetParams.mRoundCornerStyle) {
                screenWidthDp = screenWidthDp - 24;
            }
            mAdKey = AdKey.obtain(mWidgetParams.mScene)
                    .codeId(mWidgetParams.mNewsListAdCodeId)
                    .commonParams(commonParams)
                    .paramsCode(mWidgetParams.hashCode())
                    .category(mCategory)
                    .width(screenWidthDp)
                    .height(0);
        } else {
            mAdKey = key;
        }
    }

    public void setParams(DPWidgetNewsParams params) {
        mWidgetParams = params;
    }

    public static void goNewsDetail(String category, DPWidgetNewsParams params, Feed feed) {
        LG.d("NewsItemView", "click news item, start news detail page");
        NewsDetailParams detailParams = NewsDetailParams.obtain()
                .related(false, 0L)
                .category(category);
        detailParams.feed(feed);
        detailParams.widgetParams(params);
        DPNewsDetailActivity.go(detailParams);
    }

    public static void goDrawDetail(DPWidgetNewsParams params, Feed feed) {
        LG.d("NewsItemView", "click news draw video item, start draw video page");
        if (params == null) {
            // Without params the player gets empty ad code ids and scene, no listeners or extra
            // params, a top padding of 64 and the last flag off.
            DPDrawPlayActivity.go4News(feed, "", "", "", null, null, 64f, null, false);
        } else {
            Map<String, Object> extParams = new HashMap<>();
            // Carries the same end_type tag that setAdKey puts in the default ad key.
            extParams.put("end_type", params.mIsOutside ? "outside" : "inside");
            DPDrawPlayActivity.go4News(feed, params.mNewsDrawAdCodeId, params.mNewsDrawNativeAdCodeId, params.mScene, params.mListener, params.mAdListener, params.mReportTopPadding, extParams, params.mDisableLuckView);
        }
    }
}
