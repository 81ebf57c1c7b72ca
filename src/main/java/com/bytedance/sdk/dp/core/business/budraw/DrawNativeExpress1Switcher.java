/*
 * Shows the first small-card style of a draw ad. switchView fills the advertiser name and the
 * description, with the ad logo appended, in the card layout. It also starts stroke animations on
 * the live-entrance button and makes both views visible. Views are looked up only in switchView,
 * so the view lists and resetView have content only after it has run. This style has no timed big
 * card, so switchAdCard does nothing.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.alralin.nounsdk.noun_lite.R;

import java.util.ArrayList;
import java.util.List;

public class DrawNativeExpress1Switcher extends ExpressSwitcher {

    private View mRoot;
    private View mLiveEntranceView;
    private TextView mLiveEntranceText;

    public DrawNativeExpress1Switcher(View parent, IDPAd ad) {
        super(parent, ad);
    }

    @Override
    public void switchView() {
        //style 1
        mRoot = parent.findViewById(R.id.ttdp_draw_item_video_ad_small_card1_layout);
        TextView author = (TextView) mRoot.findViewById(R.id.ttdp_draw_item_video_ad_source);
        // The name gets an "@" prefix, so the title "Shop" is shown as "@Shop".
        author.setText(String.format("@%s", ad.getTitle()));
        TextView title = (TextView) mRoot.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        title.setText(appendAdLogo(mRoot.getContext(), ad.getDescription(), ad.getAdLogo()));
        mRoot.setVisibility(View.VISIBLE);

        mLiveEntranceView = parent.findViewById(R.id.ttdp_draw_item_ad_enter_live_btn);
        mLiveEntranceText = (TextView) mLiveEntranceView.findViewById(R.id.ttdp_draw_item_ad_enter_live_tv);
        View innerStroke = mLiveEntranceView.findViewById(R.id.ttdp_draw_item_ad_inner_stroke);
        View outerStroke = mLiveEntranceView.findViewById(R.id.ttdp_draw_item_ad_outer_stroke);
        // The inner and outer strokes get separate animation resources, started again on every
        // switchView call.
        innerStroke.startAnimation(AnimationUtils.loadAnimation(mLiveEntranceView.getContext(),
                R.anim.ttdp_enter_live_btn_inner_stroke));
        outerStroke.startAnimation(AnimationUtils.loadAnimation(mLiveEntranceView.getContext(),
                R.anim.ttdp_enter_live_btn_outer_stroke));

        // #10000000 is black at alpha 0x10, a faint dark tint behind the entrance button.
        mLiveEntranceView.setBackgroundColor(Color.parseColor("#10000000"));
        mLiveEntranceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void resetView() {
        // mRoot stands in as the check for both views, since switchView sets mRoot and
        // mLiveEntranceView together; before switchView nothing is hidden.
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
            mLiveEntranceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchAdCard(long videoDuration, long current) {
        //do nothing
    }

    @Override
    public List<View> getClickViewList() {
        // Only the card root is registered as clickable; the live-entrance text goes in the
        // creative list instead.
        List<View> list = new ArrayList<>();
        list.add(mRoot);
        return list;
    }

    @Override
    public List<View> getCreativeViewList() {
        // Creative views are the card and the live-entrance label, not the whole entrance button.
        List<View> list = new ArrayList<>();
        list.add(mRoot);
        list.add(mLiveEntranceText);
        return list;
    }
}
