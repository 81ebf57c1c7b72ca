/*
 * Exposes one universal-widget feed item as native data. enterDetail opens the draw play screen
 * for the feed with two code ids from DynamicManager, and passes the scene, both listeners and the
 * luck-view switch from the params. It then reports a component click and fires the ActiveLog for
 * that scene. The ActiveLog is created once per item with the base category and the
 * "universal_interface" label.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.universal;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class UniversalNativeData extends BaseNativeData {

    private final DPWidgetUniversalParams mParams;

    private final ActiveLog mActiveLog;

    public UniversalNativeData(Feed feed, String category, DPWidgetUniversalParams params) {
        super(feed, category);
        mParams = params;
        mActiveLog = new ActiveLog(null, mCategory, "universal_interface", null);
    }

    @Override
    public void enterDetail() {
        // Without a feed nothing opens and neither the click report nor the active log is sent.
        if (mFeed == null) {
            return;
        }
        String drawCodeId = DynamicManager.getInstance().getSmallCardDrawCodeId();
        String drawNativeCodeId = DynamicManager.getInstance().getSmallCardDrawNativeCodeId();
        DPDrawPlayActivity.go4UniversalInterface(mFeed, drawCodeId, drawNativeCodeId, mParams.mScene,
                mParams.mListener, mParams.mAdListener, mParams.mDisableLuckView);
        ComponentReporter.reportComponentClick("video_universal_interface",
                mParams.mComponentPosition, mParams.mScene,
                mFeed, null);
        mActiveLog.active(mParams.mScene);
    }
}
