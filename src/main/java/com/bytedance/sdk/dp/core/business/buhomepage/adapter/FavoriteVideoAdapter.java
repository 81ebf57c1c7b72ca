/*
 * Shows a user's favourite videos as a grid of cover tiles with like counts, feeding a
 * RecyclerView through the base home-page adapter for the favourite-video page type. Tile size is
 * computed once in the constructor and reused to size each inflated item view and to resize its
 * cover download. Binding reads feeds from the shared mDataList. Tapping a cover passes that whole
 * list, the tapped position and the view model's favourite-video offset to the draw-play activity.
 */
package com.bytedance.sdk.dp.core.business.buhomepage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.core.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.business.buhomepage.viewmodel.DPHomePageViewModel;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;
import java.util.Map;

public class FavoriteVideoAdapter extends BaseHomePageAdapter<Feed> {
    private final DPWidgetUserProfileParam mParam;
    private Map<String, Object> mCommonParams;

    /**
     * Pixel size of one tile, set by calcSize before any view holder exists; a value of zero or
     * less means tiles keep the layout's own size.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    public FavoriteVideoAdapter(DPHomePageViewModel viewModel, DPWidgetUserProfileParam param, Map<String, Object> commonParams) {
        super(viewModel, DPWidgetUserProfileParam.PageType.USER_FAVORITE_VIDEO_PAGE);
        this.mParam = param;
        this.mCommonParams = commonParams;
        calcSize();
    }

    /**
     * Splits the available width, minus 2 dp, into three columns and derives the height at a
     * 165:124 ratio. mHeight only picks the branch and never sets the height. Example: on a 1080
     * px screen where dp2px(2f) is 6, the tile is (1080 - 6) / 3 = 358 px wide and 358 * 165 / 124
     * ≈ 476 px tall.
     */
    private void calcSize() {
        int width = mParam.mWidth;
        int height = mParam.mHeight;
        if (width == 0 || height == 0) {
            float size = (UIUtil.getScreenWidth(InnerManager.getContext()) - UIUtil.dp2px(2f)) * 1f / 3f;
            itemWidth = (int) size;
            itemHeight = (int) (size * 165f / 124f);
        } else {
            // mWidth is treated as dp here and converted to pixels before the three-way split.
            float size = (UIUtil.dp2px(width) - UIUtil.dp2px(2f)) * 1f / 3f;
            itemWidth = (int) size;
            itemHeight = (int) (size * 165f / 124f);
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.ttdp_item_favaorite_video, parent, false);
        // A very small configured width can truncate the tile size to zero or below; in that case
        // the inflated layout size is left unchanged.
        if (itemWidth > 0 && itemHeight > 0) {
            // 设置宽度 为可用宽度 1/3
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            } else {
                layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            }
            itemView.setLayoutParams(layoutParams);
        }
        return new FavoriteVideoItemHolder(itemView);
    }

    /**
     * Loads only the first cover image; a null or empty list, or an empty URL, leaves the image
     * view untouched.
     */
    private void setupCoverImage(FavoriteVideoItemHolder holder, Feed item) {
        Context context = holder.itemView.getContext();
        List<Image> coverImages = item.getCoverImages();
        if (coverImages != null && !coverImages.isEmpty()) {
            String coverUrl = coverImages.get(0).getUrl();
            if (!TextUtils.isEmpty(coverUrl)) {
                // Decodes at exactly the tile size in RGB_565, two bytes per pixel, to keep grid
                // memory low. The tag lets these loads be paused or cancelled as a group, and
                // noFade skips the fade-in animation.
                Picasso.with(context)
                        .load(coverUrl)
                        .tag("home_page")
                        .config(Bitmap.Config.RGB_565)
                        .resize(itemWidth, itemHeight)
                        .noFade()
                        .into(holder.mVideoCover);
            }
        }
    }

    @Override
    public void bindItemViewHolder(@NonNull final RecyclerView.ViewHolder vh, int position) {
        FavoriteVideoItemHolder holder = (FavoriteVideoItemHolder) vh;
        final Feed item = mDataList.get(position);
        setupCoverImage(holder, item);
        // The position is read with getAdapterPosition at click time rather than taken from the
        // bound position, so it reflects any later inserts or removals. The offset is passed so
        // the player can continue paging the favourite list.
        holder.mVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入
                DPDrawPlayActivity.go4FavouriteVideo(mDataList, mParam, vh.getAdapterPosition(),mViewModel.getFavouriteVideoOffset(),mCommonParams);
            }
        });
        holder.mCount.setText(ToolUtils.likeCountConvert(item.getDiggCount(),2));
    }

    /**
     * Caches the cover and count views from the item layout so binding avoids repeated lookups.
     * The layout must contain both ids as an ImageView and a TextView, or the casts fail.
     */
    public static class FavoriteVideoItemHolder extends RecyclerView.ViewHolder {

        private final ImageView mVideoCover;
        private final TextView mCount;

        public FavoriteVideoItemHolder(@NonNull View view) {
            super(view);
            mVideoCover = (ImageView) view.findViewById(R.id.ttdp_grid_item_cover);
            mCount = (TextView) view.findViewById(R.id.ttdp_like_count);
        }
    }
}
