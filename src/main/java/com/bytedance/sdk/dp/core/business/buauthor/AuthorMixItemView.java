/*
 * Item view for one author mix in the author page list; binding writes the mix name into the title
 * view of its layout, shortening long names.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import android.text.TextUtils;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.model.AuthorMixInfo;
import com.alralin.nounsdk.noun_lite.R;

public class AuthorMixItemView extends ItemView<AuthorMixInfo> {

    public AuthorMixItemView(AuthorMixInfo data) {
        super(data);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        TextView mixTitle = (TextView) holder.getView(R.id.ttdp_draw_mix_title);
        String mixName = mData.getMixName();
        // Names longer than 7 characters are cut to their first 7 plus "..."; e.g. a 10-character
        // name shows 7 characters then the ellipsis. Null or empty names are set unchanged.
        if (!TextUtils.isEmpty(mixName) && mixName.length() > 7) {
            mixTitle.setText(mixName.substring(0, 7) + "...");
        } else {
            mixTitle.setText(mixName);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_author_mix_item_view;
    }

}
