/*
 * Shows a news row with one large cover image, adding the image to the binding done by the parent
 * class and choosing a larger-font layout when the extra-large list text style is set.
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

public class NewsItemBigImageView extends NewsItemView {

    public NewsItemBigImageView(Feed data, boolean roundCornerStyle) {
        super(data, roundCornerStyle);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        // Parent binding runs first; with no feed the image is left untouched.
        super.bind(holder);
        if (mData == null) {
            return;
        }
        // 大图模式
        String bigImageUrl = null;
        if (mData.getCoverImages() != null && !mData.getCoverImages().isEmpty()) {
            Image img = mData.getCoverImages().get(0);
            bigImageUrl = img.getUrl();
        }
        ((DPRoundImageView) holder.getView(R.id.ttdp_news_big_image)).setCornerRadius(SettingData.getInstance().getFeedSinglePt());
        // Requests the first cover at half the screen width and half the configured big image
        // height, so a 1080 px screen asks for 540 px; a feed without covers passes a null URL.
        holder.setImageUrl(R.id.ttdp_news_big_image, bigImageUrl,
                UIUtil.getScreenWidth(InnerManager.getContext()) / 2, InnerManager.getContext().getResources().getDimensionPixelSize(R.dimen.ttdp_news_big_image_height) / 2);
    }

    @Override
    public int getLayoutRes() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_big_image_xl_font;
        } else {
            return R.layout.ttdp_item_news_big_image;
        }
    }
}
