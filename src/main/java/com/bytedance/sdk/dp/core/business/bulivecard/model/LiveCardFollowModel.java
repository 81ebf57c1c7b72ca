/*
 * Binds the followed-anchors row by handing the row's view, the LiveCardFollow data and the
 * adapter position to one LiveCardFollowItemView.
 */
package com.bytedance.sdk.dp.core.business.bulivecard.model;

import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardFollow;
import com.bytedance.sdk.dp.core.business.bulivecard.LiveCardFollowItemView;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.alralin.nounsdk.noun_lite.R;

/**
 * The followed-anchors row: shows the live service's follow list through LiveCardFollowItemView.
 */
public class LiveCardFollowModel extends ItemView<LiveCardFollow> {

    /**
     * One item view per model, reused on every bind of this row.
     */
    private final LiveCardFollowItemView mItemView = new LiveCardFollowItemView();

    public LiveCardFollowModel(LiveCardFollow data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_live_follow_list;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        // The holder's view is wrapped in a new BaseViewHolder on each bind, and the adapter
        // position is read at that moment.
        mItemView.bindViewHolder(new BaseViewHolder(holder.itemView), mData, holder.getAdapterPosition());
    }
}
