/*
 * Renders a feed ad slot in the news list: bind looks up the ad cached under mAdKey, optionally
 * styles the row as a rounded white card, registers a dislike callback and then moves the ad's
 * view into the frame container. resizeView adds the matching 12dp side margins for the rounded
 * style, and choosing a dislike reason asks the list listener to close this row.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.app.Activity;
import android.graphics.Outline;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemAdView extends NewsItemBase<FeedAdModel> {

    public boolean mRoundCornerStyle = false;

    public NewsItemAdView(FeedAdModel data, boolean roundCornerStyle) {
        super(data);
        mRoundCornerStyle = roundCornerStyle;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        FrameLayout adFrameView = (FrameLayout) holder.getView(R.id.ttdp_news_item_ad_frame);
        // The ad must already be loaded for this key; with no ad the row is left as it is, without
        // the ad view or the dislike callback.
        IDPAd ad = AdManager.inst().getAd(mAdKey);
        if (ad == null) {
            return;
        }
        if (mRoundCornerStyle) {
            holder.itemView.setBackgroundColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color));
            // The outline is recomputed from the view's current size, so the 15dp rounded clip
            // follows later resizing.
            holder.itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(rect, UIUtil.dp2px(15));
                }
            });
            holder.itemView.setClipToOutline(true);
        }
        bindAd(holder, ad);

        View adView = ad.getAdView();
        if (adView != null) {
            // Clearing first matters because holders are recycled: without it an earlier ad view
            // would stay stacked in the frame.
            adFrameView.removeAllViews();
            adFrameView.addView(adView);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_news_ad;
    }

    @Override
    public void resizeView(View itemView) {
        if (mRoundCornerStyle) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp != null) {
                // The cast assumes the row lives in a RecyclerView; the margins are reapplied
                // through setLayoutParams so the next layout pass uses them.
                RecyclerView.LayoutParams rlp = (RecyclerView.LayoutParams) lp;
                rlp.leftMargin = UIUtil.dp2px(12);
                rlp.rightMargin = UIUtil.dp2px(12);
                itemView.setLayoutParams(lp);
            }
        }
    }

    private void bindAd(CommonViewHolder holder, IDPAd ad) {
        if (ad == null || holder == null) {
            return;
        }
        Activity activity = null;
        // The dislike dialog needs an Activity; any other context skips the callback entirely.
        if (holder.itemView.getContext() instanceof Activity) {
            activity = (Activity) holder.itemView.getContext();
        }
        if (activity != null) {
            ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // Any dislike reason closes this item; position and value are ignored, and
                    // cancel, refuse and show do nothing.
                    if (mNewsItemListener != null) {
                        mNewsItemListener.onItemClose(null, mData);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onShow() {

                }
            });
        }
    }
}
