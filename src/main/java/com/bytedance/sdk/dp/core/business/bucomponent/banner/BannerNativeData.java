/*
 * Native data for one banner feed that lets the host open its detail screen. enterDetail() fetches
 * the small-card draw code ids from DynamicManager at call time, launches the draw-play screen for
 * banner with them and the params' scene and listeners, then reports the click and logs activity
 * for that scene. It does nothing while the feed is null.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class BannerNativeData extends BaseNativeData {

    private final DPWidgetBannerParams mParams;
    private final ActiveLog mActiveLog;

    public BannerNativeData(Feed feed, String category, DPWidgetBannerParams params) {
        super(feed, category);
        mParams = params;
        // Built once per instance, using the category stored by the base class constructor.
        mActiveLog = new ActiveLog(null, mCategory, "banner", null);
    }

    @Override
    public void enterDetail() {
        if (mFeed == null) {
            return;
        }
        String codeId = DynamicManager.getInstance().getSmallCardDrawCodeId();
        String nativeCodeId = DynamicManager.getInstance().getSmallCardDrawNativeCodeId();
        DPDrawPlayActivity.go4Banner(mFeed, codeId, nativeCodeId, mParams.mScene, mParams.mListener, mParams.mAdListener);

        ComponentReporter.reportComponentClick("video_banner", mParams.mComponentPosition, mParams.mScene, mFeed, null);
        mActiveLog.active(mParams.mScene);
    }
}
