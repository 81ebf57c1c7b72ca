/*
 * Binds a drama to a grid cell. The cover gets a 3:4 box whose width is a third of the container's
 * width, and the image is loaded at half that size.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Drama;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Locale;

/**
 * One drama of the drama home's three-column grid: cover (sized from the container's width),
 * title and episode count.
 */
public class DramaItemView extends IMultiItemView {

    private static final int SPAN_COUNT = 3;

    private RecyclerView mContainer;

    public void setContainer(RecyclerView container) {
        mContainer = container;
    }

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_drama_grid;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        return data instanceof Drama;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object data, int position) {
        Drama drama = (Drama) data;
        // With a 1080-pixel container each cell is 360 wide and the cover 480 high. With no
        // container, or before layout while the width is 0, both stay 0.
        int width = mContainer != null ? mContainer.getWidth() / SPAN_COUNT : 0;
        int height = width * 4 / 3;
        // At width 0 the cover keeps the height from its layout file.
        if (width > 0) {
            ViewGroup.LayoutParams params = holder.getView(R.id.ttdp_drama_grid_cover).getLayoutParams();
            params.height = height;
            holder.getView(R.id.ttdp_drama_grid_cover).setLayoutParams(params);
        }
        // The image is requested at half the cell size, so 180 by 240 in the example above.
        holder.setImageUrl(R.id.ttdp_drama_grid_cover, drama.coverImage, width / 2, height / 2);
        holder.setText(R.id.ttdp_drama_grid_title, drama.title);
        // Status 0 shows the finished label and any other status the ongoing one, followed by the
        // episode total.
        holder.setText(R.id.ttdp_drama_grid_total, String.format(Locale.getDefault(), "%s共%d集",
                drama.status == 0 ? "已完结" : "未完结", drama.total));
    }
}
