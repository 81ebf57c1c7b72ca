/*
 * Shows a news row with a single small thumbnail beside the text, loading the first cover image on
 * top of the parent binding. Both the layout and the requested image size switch to larger
 * variants under the extra-large list text style.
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
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemSmallImageView extends NewsItemView {

    public NewsItemSmallImageView(Feed data, boolean roundCornerStyle) {
        super(data, roundCornerStyle);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        super.bind(holder);
        if (mData == null) {
            return;
        }
        // Holds the first cover URL, or null when the feed has no covers.
        String bigImageUrl = null;
        if (mData.getCoverImages() != null && !mData.getCoverImages().isEmpty()) {
            Image img = mData.getCoverImages().get(0);
            bigImageUrl = img.getUrl();
        }
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_small_image)).setCornerRadius(SettingData.getInstance().getFeedSinglePt());
        // The requested size is half the configured width and height dimensions, so a 240 px width
        // dimension asks for 120 px; the height reuses the three-image height dimensions.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            holder.setImageUrl(R.id.ttdp_news_small_image, bigImageUrl,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width_xl) / 2,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height_xl) / 2);
        } else {
            holder.setImageUrl(R.id.ttdp_news_small_image, bigImageUrl,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_small_image_width) / 2,
                    InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_three_image_height) / 2);
        }
    }

    @Override
    public int getLayoutRes() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_small_image_xl_font;
        } else {
            return R.layout.ttdp_item_news_small_image;
        }
    }
}
