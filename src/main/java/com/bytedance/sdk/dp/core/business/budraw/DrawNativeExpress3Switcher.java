/*
 * Fills and shows the third express style of a native draw ad: a small card with the ad's source
 * line, its description followed by the ad logo, and its action button. The card shows as soon as
 * switchView runs and has no timed pop-up. The whole card is the click area, and the button is the
 * creative area.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Express style 3: the small card with the ad's source, description and its action button.
 */
public class DrawNativeExpress3Switcher extends ExpressSwitcher {

    private View mRoot;
    private View mBtn;

    public DrawNativeExpress3Switcher(View parent, IDPAd ad) {
        super(parent, ad);
    }

    @Override
    public void switchView() {
        //style 3
        mRoot = parent.findViewById(R.id.ttdp_draw_item_video_ad_small_card3_layout);
        TextView author = (TextView) mRoot.findViewById(R.id.ttdp_draw_item_video_ad_source);
        // The ad title is shown as the source line, prefixed with an at sign.
        author.setText(String.format("@%s", ad.getTitle()));
        TextView title = (TextView) mRoot.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        title.setText(appendAdLogo(mRoot.getContext(), ad.getDescription(), ad.getAdLogo()));
        mBtn = mRoot.findViewById(R.id.ttdp_draw_item_video_ad_btn);
        TextView btnText = (TextView) mRoot.findViewById(R.id.ttdp_enter_live_room_tv);
        btnText.setText(ad.getButtonText());
        mRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetView() {
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchAdCard(long videoDuration, long current) {
        //do nothing
    }

    /**
     * Both lists hold views found by switchView, so switchView must have run before either list is
     * requested.
     */
    @Override
    public List<View> getClickViewList() {
        List<View> list = new ArrayList<>();
        list.add(mRoot);
        return list;
    }

    @Override
    public List<View> getCreativeViewList() {
        List<View> list = new ArrayList<>();
        list.add(mBtn);
        return list;
    }
}
