/*
 * Renders a short-video feed as a list row: after the parent binds the common fields, it fills in
 * a fallback title, a source line, the duration and a poster image whose scaling depends on the
 * short-video style setting. The rounded style also adds a card background here and 12dp side
 * margins in resizeView.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemDrawVideoView extends NewsItemView {

    public NewsItemDrawVideoView(Feed data, boolean roundCornerStyle) {
        super(data, roundCornerStyle);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        super.bind(holder);
        if (mData == null) {
            return;
        }
        if (mRoundCornerStyle) {
            holder.itemView.setBackgroundResource(R.drawable.ttdp_shape_meiyou_bg);
        }
        Feed news = mData;
        // A feed with no title gets a default text; otherwise this method leaves the title field
        // alone.
        if (TextUtils.isEmpty(news.getTitle())) {
            holder.setText(R.id.ttdp_news_title, InnerManager.getContext().getString(R.string.ttdp_news_draw_video_text));
        }
        StringBuilder source = new StringBuilder();
        // The source line is a fixed label and two spaces, followed by the author name passed
        // through omittedString with a limit of 12 when a non-empty name exists.
        source.append("小视频")
                .append("  ");
        if (news.getUserInfo() != null && !TextUtils.isEmpty(news.getUserInfo().getName())) {
            source.append(ToolUtils.omittedString(news.getUserInfo().getName(), 12));
        }
        holder.setText(R.id.ttdp_news_source, source.toString());
        holder.setText(R.id.ttdp_news_tv_video_duration, ToolUtils.second2MStr(news.getVideoDuration()));

        String posterUrl = null;
        // The video's poster is preferred; the first cover image is used only when the poster URL
        // is null, not when it is empty.
        if (news.getVideo() != null) {
            posterUrl = news.getVideo().getPosterUrl();
        }
        if (posterUrl == null && news.getCoverImages() != null && !news.getCoverImages().isEmpty()) {
            Image poster = news.getCoverImages().get(0);
            posterUrl = poster.getUrl();
        }

        DPRoundImageView imageView = (DPRoundImageView) holder.getView(R.id.ttdp_news_video_image);
        imageView.setCornerRadius(SettingData.getInstance().getFeedSinglePt());
        RequestCreator creator = Picasso.with(InnerManager.getContext())
                .load(posterUrl)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .fit();
        // Normal style crops to fill with the configured corner radius; black style fits the whole
        // poster inside, drops the corners and fills the spare area with the configured color. The
        // view's scale type is set to match Picasso's transform so both agree.
        if (!SettingData.getInstance().isShortVideoBlackStyle()) {
            creator.centerCrop();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            creator.centerInside();
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setCornerRadius(0);
            // Color.parseColor throws IllegalArgumentException if the setting is not a parsable
            // color string.
            imageView.setBackgroundColor(Color.parseColor(SettingData.getInstance().getShortVideoSingleFillColor()));
        }
        creator.into(imageView);
    }

    @Override
    public int getLayoutRes() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_video_xl_font;
        } else {
            return R.layout.ttdp_item_news_video;
        }
    }

    @Override
    public void resizeView(View itemView) {
        if (mRoundCornerStyle) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp != null) {
                // Same margin handling as the ad row: 12dp on each side, assuming RecyclerView
                // layout params.
                RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) lp;
                rlp.leftMargin = UIUtil.dp2px(12);
                rlp.rightMargin = UIUtil.dp2px(12);
                itemView.setLayoutParams(lp);
            }
        }
    }
}
