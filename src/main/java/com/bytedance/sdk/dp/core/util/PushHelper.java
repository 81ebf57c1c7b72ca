/*
 * Opens the news detail screen for a pushed group id taken from the widget params, and only logs
 * and returns when the params or the id are missing.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.utils.LG;

public class PushHelper {

    private static final String TAG = "PushHelper";

    public static void pushNews(DPWidgetNewsParams params) {
        if (params == null) {
            LG.e(TAG, "push error1: DPWidgetNewsParams=null");
            return;
        }

        if (TextUtils.isEmpty(params.mPushGroupId)) {
            LG.e(TAG, "push error2: group_id=null");
            return;
        }

        LG.e(TAG, "push news jump successful: " + params.mPushGroupId);
        // The detail is opened with related set to false and 0 and no feed, carrying the push
        // group id, the channel category and the original widget params.
        NewsDetailParams newsParams = NewsDetailParams.obtain()
                .related(false, 0L)
                .category(params.mChannelCategory)
                .feed(null)
                .pushGroupId(params.mPushGroupId)
                .widgetParams(params);
        DPNewsDetailActivity.go(newsParams);
    }
}
