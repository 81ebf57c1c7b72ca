/*
 * Recycler adapter for the video card, holding five item views: feed items, ad items, footer,
 * header and an empty placeholder. buildMultiItemViews creates them, and the constructor then
 * passes the container, params, card type, listener, ad key and category to the ones that need
 * them. Each setter is guarded by a null check, so it runs only if that view already exists when
 * the constructor body runs.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

public class VideoCardAdapter extends MultiItemTypeAdapter {

    private VideoCardItemAdView mVideoCardItemAdView;
    private VideoCardItemView mVideoCardItemView;
    private VideoCardEmptyItemView mVideoCardEmptyItemView;
    private VideoCardFooterView mVideoCardFooterView;
    private VideoCardHeaderView mVideoCardHeaderView;

    /**
     * These fields have no initializers, so any values assigned while super(context) runs are
     * kept. The header view gets no configuration here, and only the ad view receives the ad key
     * and close listener.
     */
    public VideoCardAdapter(Context context, DPWidgetVideoCardParams params, AdKey adKey,
                            VideoCardItemListener listener, RecyclerView container, int cardType, String category) {
        super(context);
        if (mVideoCardItemAdView != null) {
            mVideoCardItemAdView.setContainer(container);
            mVideoCardItemAdView.setParams(params);
            mVideoCardItemAdView.setCardType(cardType);
            mVideoCardItemAdView.setListener(listener);
            mVideoCardItemAdView.setAdKey(adKey);
        }
        if (mVideoCardItemView != null) {
            mVideoCardItemView.setContainer(container);
            mVideoCardItemView.setCardType(cardType);
            mVideoCardItemView.setParams(params);
            mVideoCardItemView.setCategory(category);
        }
        if (mVideoCardEmptyItemView != null) {
            mVideoCardEmptyItemView.setContainer(container);
            mVideoCardEmptyItemView.setCardType(cardType);
            mVideoCardEmptyItemView.setParams(params);
        }
        if (mVideoCardFooterView != null) {
            mVideoCardFooterView.setCardType(cardType);
        }
    }

    @Override
    public List<IMultiItemView> buildMultiItemViews() {
        mVideoCardItemView = new VideoCardItemView();
        mVideoCardItemAdView = new VideoCardItemAdView();
        mVideoCardFooterView = new VideoCardFooterView();
        mVideoCardHeaderView = new VideoCardHeaderView();
        mVideoCardEmptyItemView = new VideoCardEmptyItemView();
        // The initial capacity is only a sizing hint, so the list grows to hold all five views.
        List<IMultiItemView> itemViews = new ArrayList<>(2);
        itemViews.add(mVideoCardItemView);
        itemViews.add(mVideoCardItemAdView);
        itemViews.add(mVideoCardFooterView);
        itemViews.add(mVideoCardHeaderView);
        itemViews.add(mVideoCardEmptyItemView);
        return itemViews;
    }

    /**
     * Notified when the item at the given position is closed.
     */
    public interface VideoCardItemListener {
        void onItemClose(View view, int position);
    }
}
