/*
 * Sizes each live room row from the list's width and binds the room through one LiveCardItemView,
 * which also holds the list.
 */
package com.bytedance.sdk.dp.core.business.bulivecard.model;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardItemView;
import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardRecyclerView;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

/**
 * A live room row: binds the room into the live service's card through LiveCardItemView.
 */
public class LiveCardItemModel extends ItemView<Feed> {

    private final LiveCardRecyclerView mRecyclerView;
    private final LiveCardItemView mItemView = new LiveCardItemView();

    public LiveCardItemModel(Feed data, LiveCardRecyclerView recyclerView) {
        super(data);
        mRecyclerView = recyclerView;
        // Done once here, before any bind.
        mItemView.setRecyclerView(recyclerView);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_live_card;
    }

    /**
     * As wide as the list, 6 dp less high than wide; before the first layout the XML size stays.
     */
    @Override
    public void resizeView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = mRecyclerView.getWidth();
        // A width of 0, before the list's first layout, leaves the size from the XML.
        if (params != null && width > 0) {
            params.width = width;
            // Example: a 1080 px list at 3 px per dp gives a 1080 by 1062 row, since 6 dp is 18
            // px.
            params.height = width - UIUtil.dp2px(6);
            view.setLayoutParams(params);
        }
    }

    @Override
    public void bind(CommonViewHolder holder) {
        // The feed is stored as the row view's tag, so code that has only the view can read the
        // feed back.
        holder.itemView.setTag(mData);
        // The current adapter position is passed, read at bind time.
        mItemView.bindViewHolder(new BaseViewHolder(holder.itemView), mData, holder.getAdapterPosition());
    }
}
