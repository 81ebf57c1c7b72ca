/*
 * Binds a feed entry as a small video row. NewsItemView.bind first sets up the shared title,
 * source, comment and dislike views, then this class fills the duration label and a rounded cover
 * image. The cover's size hints depend on whether the extra-large list font style is active.
 * getLayoutRes makes the same font-style check, so the layout and the image size hints always come
 * from the same branch.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemSmallVideoView extends NewsItemView {

    public NewsItemSmallVideoView(Feed data, boolean RoundCornerStyle) {
        super(data, RoundCornerStyle);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        super.bind(holder);
        // The parent also returns early on null data, but that return only leaves super.bind, so
        // the check is repeated here before the cast.
        if (mData == null) {
            return;
        }

        Feed news = (Feed) mData;
        holder.setText(R.id.ttdp_news_tv_video_duration, ToolUtils.second2MStr(news.getVideoDuration()));
        // The video poster wins. The first cover image is used only when there is no video or its
        // poster URL is null, and the URL stays null if both are missing.
        String url = null;
        if (news.getVideo() != null) {
            url = news.getVideo().getPosterUrl();
        }
        if (url == null && news.getCoverImages() != null && !news.getCoverImages().isEmpty()) {
            url = news.getCoverImages().get(0).getUrl();
        }
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_video_image)).setCornerRadius(SettingData.getInstance().getFeedSinglePt());
        // The width and height hints are half of the dimension resources; for example, a 240px
        // width resource gives a hint of 120.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            holder.setImageUrl(R.id.ttdp_news_video_image, url, (InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width_xl)) / 2, (InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height_xl)) / 2);
        } else {
            holder.setImageUrl(R.id.ttdp_news_video_image, url, (InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width)) / 2, (InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height)) / 2);
        }
    }

    @Override
    public int getLayoutRes() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_small_video_xl_font;
        }
        return R.layout.ttdp_item_news_small_video;
    }
}
