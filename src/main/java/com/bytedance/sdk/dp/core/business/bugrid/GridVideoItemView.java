/*
 * Binds a Feed to the default grid cell: a cover from the poster URL or the first cover image,
 * title and author text with sizes from SettingData, the author cut by omittedString at 12, and
 * the like count with a fixed suffix. A close button reports the item to
 * GridItemListener.onItemClose. Unlike the card cell, the size is fixed once at inflation from the
 * RecyclerView width through getWidth and getHeight, and bindViewHolder resizes nothing.
 * setContainer must be called before getItemViewLayoutId.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class GridVideoItemView extends IMultiItemView {
    /**
     * Height-to-width ratio of a cell, applied in getHeight.
     */
    public static final float RATIO = 1.6149733F;

    private RecyclerView mRecyclerView;
    private GridAdapter.GridItemListener mGridItemListener;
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
        // The poster comes first, then the first cover image; both may stay null.
        if (videoUrl == null && item.getCoverImages() != null && !item.getCoverImages().isEmpty()) {
            videoUrl = item.getCoverImages().get(0).getUrl();
        }
        if (item.getUserInfo() != null) {
            videoName = item.getUserInfo().getName();
            avatarUrl = item.getUserInfo().getAvatarUrl();
        }
        holder.setTag(R.id.ttdp_grid_item_layout, item);
        holder.setVisible(R.id.ttdp_grid_item_cover, true);
        holder.setImageUrl(R.id.ttdp_grid_item_cover, videoUrl,
                UIUtil.getScreenWidth(InnerManager.getContext()) / 2,
                UIUtil.getScreenHeight(InnerManager.getContext()) / 2);
        holder.setText(R.id.ttdp_grid_item_desc, item.getTitle());
        holder.setTextSize(R.id.ttdp_grid_item_desc, SettingData.getInstance().getGridTitleSize());
        holder.setText(R.id.ttdp_grid_item_author, ToolUtils.omittedString(videoName, 12));
        holder.setTextSize(R.id.ttdp_grid_item_author, SettingData.getInstance().getGridAuthorNameSize());
        holder.setText(R.id.ttdp_grid_item_like, ToolUtils.likeCountConvert(item.getDiggCount(), 2) + "赞");
        holder.setImageUrl(R.id.ttdp_grid_item_avatar, avatarUrl,
                UIUtil.dp2px(10), UIUtil.dp2px(10));
        View closeView = holder.getView(R.id.ttdp_grid_item_close);
        // Widens the tappable area around the close icon by 20 dp.
        UIUtil.expandViewTouchDelegate(closeView, UIUtil.dp2px(20));
        holder.setOnClickListener(R.id.ttdp_grid_item_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setGridItemListener must run
                // before a tap. The close view is passed as the anchor.
                mGridItemListener.onItemClose(holder.getView(R.id.ttdp_grid_item_close), position, item);
            }
        });
    }

    @Override
    public Object getItemViewLayoutId() {
        View itemView = LayoutInflater.from(InnerManager.getContext())
                .inflate(R.layout.ttdp_item_grid_video, mRecyclerView, false);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null) {
            int rectWidth = mRecyclerView.getWidth();
            // A width of 0 before layout leaves the inflated params unchanged.
            if (rectWidth > 0) {
                layoutParams.width = getWidth(rectWidth);
                layoutParams.height = getHeight(rectWidth);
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
        // Example: a 1080 px container with dp2px(1) = 3 gives a width of 537 and a height of
        // (int)(537 × 1.6149733) = 867.
        return rectWidth / 2 - UIUtil.dp2px(1);
    }

    public static int getHeight(int rectWidth) {
        return (int) (getWidth(rectWidth) * RATIO);
    }

    public void setGridItemListener(GridAdapter.GridItemListener listener) {
        mGridItemListener = listener;
    }

    public void setWidgetParams(DPWidgetGridParams params, String category) {
        mWidgetParams = params;
        mCategory = category;
    }
}
