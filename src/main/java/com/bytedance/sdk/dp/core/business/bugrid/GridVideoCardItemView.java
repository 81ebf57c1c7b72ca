/*
 * Binds a Feed to a card cell: poster or first cover image, title, author name and avatar, and a
 * formatted like count. A long press reports the item to GridItemListener.onItemClose.
 * getItemViewLayoutId inflates the cell and computes mWidth as half the RecyclerView width, and
 * bindViewHolder reads that shared mWidth to size the cover. So covers are resized only after a
 * cell has been created while the RecyclerView already had a width. setContainer must be called
 * before inflation.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class GridVideoCardItemView extends IMultiItemView {
    private RecyclerView mRecyclerView;
    private GridAdapter.GridItemListener mGridItemListener;
    /**
     * Half of the container width, set in getItemViewLayoutId. It stays 0 until the container has
     * been laid out, and while it is 0, bind keeps the cover size from the layout.
     */
    private int mWidth;
    private String mCategory;
    private DPWidgetGridParams mWidgetParams;

    @Override
    public void bindViewHolder(final BaseViewHolder holder, Object data, final int position) {
        if (holder == null || !(data instanceof Feed)) {
            return;
        }
        final Feed item = (Feed) data;
        String videoUrl = null, videoName = null, avatarUrl = null;
        if (item.getVideo() != null) {
            videoUrl = item.getVideo().getPosterUrl();
        }
        // The poster URL wins and the first cover image is the fallback; both may stay null.
        if (videoUrl == null && item.getCoverImages() != null && !item.getCoverImages().isEmpty()) {
            videoUrl = item.getCoverImages().get(0).getUrl();
        }
        if (item.getUserInfo() != null) {
            videoName = item.getUserInfo().getName();
            avatarUrl = item.getUserInfo().getAvatarUrl();
        }
        ImageView videoImg = holder.getView(R.id.ttdp_grid_item_cover);
        if (mWidth > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoImg.getLayoutParams();
            layoutParams.width = mWidth;
            // Example: a 1080 px container gives mWidth 540 and a cover height of (int)(540 ×
            // 1.2108433) = 653.
            layoutParams.height = getCoverHeight(mWidth);
            videoImg.setLayoutParams(layoutParams);
        }
        holder.setTag(R.id.ttdp_grid_item_layout, item);
        // The image size hint is half the screen in each dimension, independent of the cell size.
        holder.setImageUrl(R.id.ttdp_grid_item_cover, videoUrl,
                UIUtil.getScreenWidth(InnerManager.getContext()) / 2,
                UIUtil.getScreenHeight(InnerManager.getContext()) / 2);
        holder.setText(R.id.ttdp_grid_item_desc, item.getTitle());
        holder.setText(R.id.ttdp_grid_item_author, videoName);
        holder.setText(R.id.ttdp_grid_item_like,
                ToolUtils.likeCountConvert(item.getDiggCount(), 2));
        holder.setImageUrl(R.id.ttdp_grid_item_avatar, avatarUrl,
                UIUtil.dp2px(16), UIUtil.dp2px(16));
        // The listener is called without a null check, so it must be set before a long press.
        // Returning true consumes the long press.
        holder.setOnLongClickListener(R.id.ttdp_grid_item_layout, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mGridItemListener.onItemClose(holder.getView(R.id.ttdp_grid_item_anchor_view), position, item);
                return true;
            }
        });
    }

    @Override
    public Object getItemViewLayoutId() {
        View itemView = LayoutInflater.from(InnerManager.getContext())
                .inflate(R.layout.ttdp_item_grid_video_card, mRecyclerView, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null) {
            // Before the RecyclerView is laid out, its width is 0, so the inflated params are kept
            // and mWidth is left unchanged.
            int rectWidth = mRecyclerView.getWidth();
            if (rectWidth > 0) {
                mWidth = getWidth(rectWidth);
                layoutParams.width = mWidth;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            itemView.setLayoutParams(layoutParams);
        }
        return itemView;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        return data instanceof Feed;
    }

    public void setContainer(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public static int getWidth(int rectWidth) {
        // Integer division, so an odd width such as 1081 gives 540.
        return rectWidth / 2;
    }

    public static int getCoverHeight(int width) {
        return (int) (width * 1.2108433F);
    }

    public void setGridItemListener(GridAdapter.GridItemListener listener) {
        mGridItemListener = listener;
    }

    public void setWidgetParams(DPWidgetGridParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }
}
