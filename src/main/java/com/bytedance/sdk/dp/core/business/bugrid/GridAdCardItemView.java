/*
 * Card-style ad cell for the two-column grid. It keeps the parent's ad lookup and binding, then
 * rounds the ad frame's corners. It inflates its own card layout, sized from the list width rather
 * than from the shared grid helpers.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class GridAdCardItemView extends GridAdItemView {

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        super.bindViewHolder(holder, item, position);
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_grid_item_ad_frame);
        // Outline clipping exists only from API 21, so older devices get square corners. The
        // provider is set again on each bind and reads the frame's current size, so the 6dp radius
        // follows later resizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()),
                            UIUtil.dp2px(6.0F));
                }
            });
            frameLayout.setClipToOutline(true);
        }
    }

    @Override
    public Object getItemViewLayoutId() {
        View view = LayoutInflater.from(mRecyclerView.getContext())
                .inflate(R.layout.ttdp_item_grid_ad_card, mRecyclerView, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int w = mRecyclerView.getWidth();
            if (w > 0) {
                // Integer halving gives two columns: a 1080px list yields 540px cells, and a
                // 1081px list also yields 540px.
                int itemW = w / 2;
                params.width = itemW;
                // height follows a fixed ratio of the content width, plus 12dp
                params.height = (int) ((itemW - UIUtil.dp2px(12.0F)) * GridVideoItemView.RATIO + UIUtil.dp2px(
                        12.0F));
            }
            view.setLayoutParams(params);
        }
        return view;
    }
}
