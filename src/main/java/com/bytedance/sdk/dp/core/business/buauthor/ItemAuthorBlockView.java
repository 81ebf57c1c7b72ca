/*
 * A list row that inflates the author-block layout and puts a fixed hint string into it when
 * bound.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.alralin.nounsdk.noun_lite.R;

/**
 * The one row an author page shows in place of the videos while the author is blocked.
 */
public class ItemAuthorBlockView extends ItemView<Object> {

    public ItemAuthorBlockView(Object data) {
        super(data);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_author_block;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        // The hint is read from the resources of the holder's own view, so it follows that view's
        // context and locale.
        holder.setText(R.id.ttdp_author_block_hint, holder.itemView.getResources().getString(R.string.ttdp_author_blocked_hint));
    }
}
