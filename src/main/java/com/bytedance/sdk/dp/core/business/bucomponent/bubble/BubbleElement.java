/*
 * Wraps a bubble widget as an element. The view is built lazily on the first getView from the
 * stored params and category. A show is reported under the video_bubble component with the params'
 * position and scene, and destroy clears AdManager state keyed by the params' hash code.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.bubble;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetBubbleParams;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;

/**
 * Desc: 气泡 ElementProxy
 */
public class BubbleElement extends ElementProxy {

    private String mCategory;
    private DPWidgetBubbleParams mParams;

    private DPBubbleView mView;

    public BubbleElement(String category, DPWidgetBubbleParams params) {
        mCategory = category;
        mParams = params;
    }

    @Override
    public void destroy() {
        // The AdManager key is the params' hashCode, so null params leave nothing to clear.
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }

    @Override
    public View getView() {
        if (mView == null) {
            mView = DPBubbleView.createBubble(mParams, mCategory);
        }
        return mView;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        ComponentReporter.reportComponentShow(
                "video_bubble",
                mParams.mComponentPosition,
                mParams.mScene,
                null,
                null);
    }
}
