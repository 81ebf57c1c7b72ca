/*
 * A text-only news row: all binding comes from the parent class, and only the layout differs,
 * switching to the larger-font variant when the extra-large list text style is configured.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.Feed;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemNoImageView extends NewsItemView {

    public NewsItemNoImageView(Feed data, boolean roundCornerStyle) {
        super(data, roundCornerStyle);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        super.bind(holder);
    }

    @Override
    public int getLayoutRes() {
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            return R.layout.ttdp_item_news_no_image_xl_font;
        } else {
            return R.layout.ttdp_item_news_no_image;
        }
    }
}
