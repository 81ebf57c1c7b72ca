/*
 * Binds one episode of a mix into a list row. The title is prefixed with the episode cursor, and
 * the duration, like count, cover image and selection background are filled in. Items that are not
 * part of a mix are left unbound. setSelected only stores a flag, which takes effect on the next
 * bind.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.squareup.picasso.Picasso;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

public class DrawMixItemView extends ItemView<Feed> {

    private boolean mIsSelected;

    public DrawMixItemView(@NonNull Feed data) {
        super(data);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        // Non-mix feeds return before touching the holder, so the row keeps whatever a previous
        // bind set.
        if (!mData.isMix()) {
            return;
        }
        // For cursor 3 and title "Intro" the text becomes "第3集 | Intro". The prefix always
        // contains "|", so indexOf below finds that one before any "|" inside the title itself.
        String episode = "第" + mData.getAwemeMixInfo().getCursor() + "集 | ";
        String title = episode + mData.getTitle();
        SpannableString spannableString = new SpannableString(title);
        // 分隔符设为半透明
        spannableString.setSpan(new ForegroundColorSpan(Color.argb(127, 255, 255, 255)),
                title.indexOf("|"),
                title.indexOf("|") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView videoTitle = (TextView) holder.getView(R.id.ttdp_video_title);
        videoTitle.setText(spannableString);
        holder.setText(R.id.ttdp_video_duration, ToolUtils.second2MStr(mData.getVideoDuration()));
        // The like count is set only when user info exists; otherwise the view keeps its previous
        // text.
        if (mData.getUserInfo() != null) {
            holder.setText(R.id.ttdp_video_like_count,
                    ToolUtils.likeCountConvert(mData.getDiggCount(), 2));
        }
        // The cover URL prefers the video's poster and falls back to the first cover image; with
        // neither, Picasso receives null.
        String url = mData.getVideo() != null ? mData.getVideo().getPosterUrl() : null;
        if (url == null
                && mData.getCoverImages() != null
                && !mData.getCoverImages().isEmpty()) {
            url = mData.getCoverImages().get(0).getUrl();
        }

        DPRoundImageView videoCover = (DPRoundImageView) holder.getView(R.id.ttdp_video_cover);
        videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoCover.setCornerRadius(2);
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888. fit() sizes the bitmap
        // to the measured view, and the "draw_video" tag lets these requests be paused or
        // cancelled as a group.
        Picasso.with(InnerManager.getContext())
                .load(url)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .into(videoCover);
        // Selected rows get a mostly transparent white overlay (alpha 0x0F), others an opaque dark
        // colour; after setSelected, bind must run again for the change to show.
        if (mIsSelected) {
            holder.getView(R.id.ttdp_draw_mix_item_layout).setBackgroundColor(0x0FFFFFFF);
        } else {
            holder.getView(R.id.ttdp_draw_mix_item_layout).setBackgroundColor(0xFF1A1B20);
        }
    }

    public void setSelected(boolean selected) {
        this.mIsSelected = selected;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_draw_mix_dialog_item_view;
    }
}
