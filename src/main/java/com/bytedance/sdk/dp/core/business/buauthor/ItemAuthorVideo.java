/*
 * Grid cell for one author video. bind shows the like count and loads a cover image, and
 * resizeView sets the cell height. Both take their size from the RecyclerView's current width
 * split into three columns, with a width-to-height ratio of 125:165. The list therefore needs a
 * non-zero width, which it only has once laid out, before these sizes make sense.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

public class ItemAuthorVideo extends ItemView<Feed> {
    private RecyclerView mRecyclerView;

    public ItemAuthorVideo(Feed data, RecyclerView recyclerView) {
        super(data);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_author2_video;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        holder.setText(R.id.ttdp_item_author2_like, ToolUtils.likeCountConvert(mData.getDiggCount(), 2));
        // Uses the video's poster URL and falls back to the first cover image; the URL stays null
        // if neither exists.
        String videoCoverUrl = mData.getVideo() != null ? mData.getVideo().getPosterUrl() : null;
        if (videoCoverUrl == null && mData.getCoverImages() != null && !mData.getCoverImages().isEmpty()) {
            videoCoverUrl = mData.getCoverImages().get(0).getUrl();
        }
        int spanCount = 3;
        int w = mRecyclerView.getWidth() / spanCount;
        // 根据 w 求最后显示的长度
        int showWidth = w;
        // For example, a list 1080 px wide gives w = 360 and showHeight = 360*165/125 = 475 after
        // integer division.
        int showHeight = showWidth * 165 / 125;
        // The image is requested at half the cell size, which is 180 by 237 in the example above.
        holder.setImageUrl(R.id.ttdp_item_author2_cover, videoCoverUrl, showWidth / 2, showHeight / 2);
    }

    @Override
    public void resizeView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int spanCount = 3;
            int w = mRecyclerView.getWidth() / spanCount;
            // 根据 w 求最后显示的长度
            int showWidth = w;
            int showHeight = showWidth * 165 / 125;
            // Only the height is changed; the width is left as the layout params already give it.
            params.height = showHeight;

            view.setLayoutParams(params);
        }
    }
}
