/*
 * Supplies the header row of the video card list by claiming RVHeader items and returning the
 * header layout by resource id. Binding is empty because the layout carries no per-item data.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.RVHeader;
import com.alralin.nounsdk.noun_lite.R;

public class VideoCardHeaderView extends IMultiItemView {

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_video_card_item_header;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof RVHeader;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
    }
}
