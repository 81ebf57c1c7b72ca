/*
 * Hosts an externally supplied view, the model's stickView, inside a list row whose container is
 * capped at half the screen height.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.MaxHeightFrameLayout;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.NewsStickModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemStickView extends ItemView<NewsStickModel> {

    public NewsItemStickView(NewsStickModel data) {
        super(data);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        MaxHeightFrameLayout childContainer = holder.getView(R.id.ttdp_container);
        // On a 1920px-tall screen the container can grow to at most 960px.
        childContainer.setMaxHeight(UIUtil.getScreenHeight(InnerManager.getContext()) / 2);

        if (mData != null && mData.stickView != null) {
            try {
                // A View can have only one parent, so the stick view is first detached from
                // wherever it was last placed, such as a previously bound holder. Without this,
                // addView would throw.
                if (mData.stickView.getParent() != null) {
                    ((ViewGroup) mData.stickView.getParent()).removeView(mData.stickView);
                }
                childContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            childContainer.addView(mData.stickView);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_news_item_stick_view;
    }
}
