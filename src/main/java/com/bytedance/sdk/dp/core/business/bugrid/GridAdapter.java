/*
 * Adapter for the grid list that holds one video cell view and one ad cell view, picked by card
 * style: style 2 uses the card variants, and any other style uses the plain ones. The constructor
 * builds the pair and gives each its listener and container. The video cell also gets the widget
 * params and category, and the ad cell gets the ad key. setParams later swaps params and ad key on
 * the same pair without rebuilding.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格列表适配器
 */
public class GridAdapter extends MultiItemTypeAdapter {

    /**
     * Callbacks from cells; ad cells also raise onItemClose, with a null view and feed.
     */
    public interface GridItemListener {

        void onItemClose(View v, int position, Feed feed);

        void onEnterAuthorPage(Feed feed, int position);
    }

    /**
     * Read by buildMultiItemViews, so it is assigned before addItemViews runs; a null params
     * object would fail there.
     */
    private final DPWidgetGridParams mParams;

    /**
     * Only the two fields matching the card style are ever set; the other two stay null, hence the
     * null checks below.
     */
    private GridVideoItemView mVideoItemView;
    private GridAdItemView mAdItemView;
    private GridVideoCardItemView mVideoCardItemView;
    private GridAdCardItemView mAdCardItemView;

    public GridAdapter(Context context, GridItemListener gridItemListener,
            DPWidgetGridParams mParams, RecyclerView container, AdKey adKey,
            String category) {
        this.mContext = context;
        this.mParams = mParams;
        addItemViews(buildMultiItemViews());

        if (mParams.mCardStyle == 2) {
            if (mVideoCardItemView != null) {
                mVideoCardItemView.setGridItemListener(gridItemListener);
                mVideoCardItemView.setContainer(container);
                mVideoCardItemView.setWidgetParams(mParams, category);
            }
            if (mAdCardItemView != null) {
                mAdCardItemView.setAdKey(adKey);
                mAdCardItemView.setContainer(container);
                mAdCardItemView.setGridItemListener(gridItemListener);
            }
        } else {
            if (mVideoItemView != null) {
                mVideoItemView.setGridItemListener(gridItemListener);
                mVideoItemView.setContainer(container);
                mVideoItemView.setWidgetParams(mParams, category);
            }
            if (mAdItemView != null) {
                mAdItemView.setAdKey(adKey);
                mAdItemView.setContainer(container);
                mAdItemView.setGridItemListener(gridItemListener);
            }
        }
    }

    @Override
    public List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> items = new ArrayList<>();
        if (mParams.mCardStyle == 2) {
            mVideoCardItemView = new GridVideoCardItemView();
            mAdCardItemView = new GridAdCardItemView();
            items.add(mVideoCardItemView);
            items.add(mAdCardItemView);
        } else {
            mVideoItemView = new GridVideoItemView();
            mAdItemView = new GridAdItemView();
            items.add(mVideoItemView);
            items.add(mAdItemView);
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * An empty code leaves everything unchanged, including the ad key, and a null adKey keeps the
     * old key. The branch follows the card style of the params given at construction, not the new
     * params, since the built cell views cannot change.
     */
    public void setParams(DPWidgetGridParams params, String code, AdKey adKey) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        if (mParams.mCardStyle == 2) {
            if (mVideoCardItemView != null) {
                mVideoCardItemView.setWidgetParams(params, code);
            }
            if (mAdCardItemView != null && adKey != null) {
                mAdCardItemView.setAdKey(adKey);
            }
        } else {
            if (mVideoItemView != null) {
                mVideoItemView.setWidgetParams(params, code);
            }
            if (mAdItemView != null && adKey != null) {
                mAdItemView.setAdKey(adKey);
            }
        }
    }
}
