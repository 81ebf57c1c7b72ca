/*
 * Binds a feed entry as a row of three cover thumbnails on top of the common fields set by
 * NewsItemView. Only the outer corners of the first and third images are rounded, so the row of
 * three has rounded outer corners only. All three images share one size hint derived from the
 * screen width, and the layout switches with the extra-large font style.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.settings.SettingData;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

public class NewsItemThreeImageView extends NewsItemView {

    public NewsItemThreeImageView(Feed data, boolean RoundCornerStyle) {
        super(data, RoundCornerStyle);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        super.bind(holder);
        if (mData == null) {
            return;
        }
        Feed news = (Feed) mData;
        List<Image> images = news.getCoverImages();
        String imageUrl1 = null;
        String imageUrl2 = null;
        String imageUrl3 = null;
        // The three URLs are filled only when at least three cover images exist. With one or two
        // images, every slot gets null rather than a partial set, and images beyond the third are
        // ignored.
        if (images != null && news.getCoverImages().size() >= 3) {
            imageUrl1 = news.getCoverImages().get(0).getUrl();
            imageUrl2 = news.getCoverImages().get(1).getUrl();
            imageUrl3 = news.getCoverImages().get(2).getUrl();
        }
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_three_image1)).setCornerTopLeftRadius(SettingData.getInstance().getFeedSinglePt());
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_three_image1)).setCornerBottomLeftRadius(SettingData.getInstance().getFeedSinglePt());
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_three_image3)).setCornerTopRightRadius(SettingData.getInstance().getFeedSinglePt());
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_three_image3)).setCornerBottomRightRadius(SettingData.getInstance().getFeedSinglePt());
        // Each image gets a third of the screen width, halved: a 1080px-wide screen yields
        // 1080/3/2 = 180. The height hint uses the regular three-image dimension even with the
        // extra-large font layout.
        int imageWidth = UIUtil.getScreenWidth(InnerManager.getContext()) / 3 / 2;
        int imageHeight = InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2;
        holder.setImageUrl(R.id.ttdp_news_three_image1, imageUrl1, imageWidth, imageHeight);
        holder.setImageUrl(R.id.ttdp_news_three_image2, imageUrl2, imageWidth, imageHeight);
        holder.setImageUrl(R.id.ttdp_news_three_image3, imageUrl3, imageWidth, imageHeight);
    }

    @Override
    public int getLayoutRes() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_three_image_xl_font;
        }
        return R.layout.ttdp_item_news_three_image;
    }
}
