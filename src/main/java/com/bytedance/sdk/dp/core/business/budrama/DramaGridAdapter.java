/*
 * Grid adapter for a RecyclerView that registers one drama item view type and hands that view the
 * container it is shown in.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bytedance.sdk.dp.core.business.view.rv.adapter.MultiItemTypeAdapter;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;

import java.util.ArrayList;
import java.util.List;

public class DramaGridAdapter extends MultiItemTypeAdapter {

    private DramaItemView mDramaItemView;

    public DramaGridAdapter(Context context, RecyclerView container) {
        super();
        mContext = context;
        addItemViews(buildMultiItemViews());
        // Must come after addItemViews, because mDramaItemView is only assigned inside
        // buildMultiItemViews; with the order swapped this call would hit a null field.
        mDramaItemView.setContainer(container);
    }

    @Override
    public List<IMultiItemView> buildMultiItemViews() {
        List<IMultiItemView> itemViews = new ArrayList<>();
        mDramaItemView = new DramaItemView();
        itemViews.add(mDramaItemView);
        return itemViews;
    }

}
