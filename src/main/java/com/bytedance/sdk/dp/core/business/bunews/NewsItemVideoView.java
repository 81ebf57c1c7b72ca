/*
 * Binds a feed entry as a large video row. NewsItemView fills the shared fields, then this class
 * adds the duration label and one rounded cover whose width hint is based on the screen width.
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
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemVideoView extends NewsItemView {

    public NewsItemVideoView(Feed data, boolean RoundCornerStyle) {
        super(data, RoundCornerStyle);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        super.bind(holder);
        if (mData == null) {
            return;
        }

        Feed news = (Feed) mData;
        holder.setText(R.id.ttdp_news_tv_video_duration, ToolUtils.second2MStr(news.getVideoDuration()));
        String imageUrl = null;
        // The poster URL comes first and the first cover image is the fallback; the URL is null if
        // neither exists.
        if (news.getVideo() != null) {
            imageUrl = news.getVideo().getPosterUrl();
        }
        if (imageUrl == null && news.getCoverImages() != null && !news.getCoverImages().isEmpty()) {
            imageUrl = news.getCoverImages().get(0).getUrl();
        }
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_video_image)).setCornerRadius(SettingData.getInstance().getFeedSinglePt());
        // The hints are half the screen width and half the big-image height dimension; for
        // example, a 1080px-wide screen gives 540. This size ignores the font style, while
        // getLayoutRes still switches the layout.
        holder.setImageUrl(R.id.ttdp_news_video_image, imageUrl, UIUtil.getScreenWidth(InnerManager.getContext()) / 2, InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_big_image_height) / 2);
    }

    @Override
    public int getLayoutRes() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_video_xl_font;
        }
        return R.layout.ttdp_item_news_video;
    }
}
