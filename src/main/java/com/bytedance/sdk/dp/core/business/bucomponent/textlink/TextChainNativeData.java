/*
 * Exposes one text-chain feed item as native data. enterDetail opens the draw play screen for the
 * feed using two code ids from DynamicManager plus the widget's scene and listeners. It then
 * reports a component click and fires the ActiveLog for the same scene. The ActiveLog is built
 * once per item from the base class's category and the "textlink" label.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.base.dynamic.DynamicManager;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.ActiveLog;
import com.bytedance.sdk.dp.core.business.bunative.BaseNativeData;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

public class TextChainNativeData extends BaseNativeData {

    private final ActiveLog mActiveLog;

    private DPWidgetTextChainParams mParams;

    public TextChainNativeData(Feed feed, String category, DPWidgetTextChainParams params) {
        super(feed, category);
        mParams = params;
        mActiveLog = new ActiveLog(null, mCategory, "textlink", null);
    }

    @Override
    public void enterDetail() {
        // An item without a feed does nothing: no screen opens and no click or active event is
        // sent.
        if (mFeed == null) {
            return;
        }
        String codeId = DynamicManager.getInstance().getSmallCardDrawCodeId();
        String nativeCodeId = DynamicManager.getInstance().getSmallCardDrawNativeCodeId();
        DPDrawPlayActivity.go4TextChain(mFeed, codeId, nativeCodeId, mParams.mScene,
                mParams.mListener, mParams.mAdListener);
        ComponentReporter.reportComponentClick("video_text_chain", mParams.mComponentPosition,
                mParams.mScene, mFeed, null);
        mActiveLog.active(mParams.mScene);
    }
}
