/*
 * Exposes a pushed feed item as native data whose enterDetail matches a tap on the push card. It
 * opens the draw player with the small-card draw code ids, reports a click under video_inner_push
 * and logs activation for the params' scene. The activation logger is created once per instance
 * and tagged inapp_push with the category.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class InnerPushNativeData extends BaseNativeData {

    private final ActiveLog mActiveLog;
    private final DPWidgetInnerPushParams mParams;

    public InnerPushNativeData(Feed feed, String category, DPWidgetInnerPushParams params) {
        super(feed, category);
        mParams = params;
        mActiveLog = new ActiveLog(null, mCategory, "inapp_push", null);
    }

    @Override
    public void enterDetail() {
        // Without a feed, nothing is opened, reported or logged.
        if (mFeed == null) {
            return;
        }
        String drawCodeId = DynamicManager.getInstance().getSmallCardDrawCodeId();
        String drawNativeCodeId = DynamicManager.getInstance().getSmallCardDrawNativeCodeId();
        DPDrawPlayActivity.go4InnerPush(
                mFeed,
                drawCodeId,
                drawNativeCodeId,
                mParams.mScene,
                mParams.mListener,
                mParams.mAdListener);
        ComponentReporter.reportComponentClick(
                "video_inner_push",
                mParams.mComponentPosition,
                mParams.mScene,
                mFeed,
                null);
        mActiveLog.active(mParams.mScene);
    }
}
