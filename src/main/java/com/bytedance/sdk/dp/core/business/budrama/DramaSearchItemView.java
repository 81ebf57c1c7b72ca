/*
 * Binds one Drama record to a search-result row: it loads the cover image asynchronously into a
 * rounded image view, then fills in the title, a completion label with the episode count, and the
 * description from the item's data.
 */
package com.bytedance.sdk.dp.core.business.budrama;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Drama;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.alralin.nounsdk.noun_lite.R;

import java.util.Locale;

public class DramaSearchItemView extends ItemView<Drama> {

    public DramaSearchItemView(Drama data) {
        super(data);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        DPRoundImageView coverView = (DPRoundImageView) holder.getView(R.id.ttdp_drama_cover);
        TextView titleView = (TextView) holder.getView(R.id.ttdp_drama_title);
        TextView infoView = (TextView) holder.getView(R.id.ttdp_drama_info);
        TextView descView = (TextView) holder.getView(R.id.ttdp_drama_desc);

        // Decodes as RGB_565 to halve bitmap memory, scales to the view's measured size with a
        // centre crop, and tags the request so that all requests with that tag can be paused or
        // cancelled together.
        Picasso.with(InnerManager.getContext())
                .load(getData().coverImage)
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ttdp_image_place_holder)
                .tag("draw_video")
                .into(coverView);

        titleView.setText(getData().title);
        String info;
        // Only status 0 counts as finished; any other value shows the unfinished label.
        if (getData().status == 0) {
            info = "已完结";
        } else {
            info = " 未完结";
        }
        // For a finished drama with total 24, the row reads 已完结共24集.
        String infoStr = String
                .format(Locale.getDefault(), "%s共%d集", info, getData().total);
        infoView.setText(infoStr);
        descView.setText(getData().desc);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_drama_search;
    }
}
