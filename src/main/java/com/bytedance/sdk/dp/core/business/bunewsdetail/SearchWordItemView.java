/*
 * Deprecated item view that shows one SearchWord's word, matching only SearchWord items, and
 * enlarges the text under the XL font style.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.util.TypedValue;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.alralin.nounsdk.noun_lite.R;

@Deprecated
public class SearchWordItemView extends IMultiItemView {

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        if (holder == null || !(item instanceof SearchWord)) {
            return;
        }

        holder.setText(R.id.ttdp_search_word, ((SearchWord) item).word);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the XL size without
        // scaling it a second time.
        if(DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL){
            ((TextView)holder.getView(R.id.ttdp_search_word)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    holder.itemView.getContext().getResources()
                            .getDimension(R.dimen.ttdp_news_detail_search_text_item_size_xl));
        }
    }

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_search_word;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SearchWord;
    }
}
