/*
 * Renders FeedAdModel placeholder rows. At bind time it takes the ad from AdManager using the key
 * read from the listener in setListener. It places the ad's view in the row frame and centres it.
 * When the holder's context is an Activity, it also registers a dislike callback that asks the
 * listener to close that row.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdUtils;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.alralin.nounsdk.noun_lite.R;

public class RelatedItemAd extends IMultiItemView {
    private AdKey mAdKey;
    private RelatedAdapter.IRelatedListener mListener;

    @Override
    public void bindViewHolder(final BaseViewHolder holder, Object obj, final int position) {
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_news_related_item_ad_frame);
        // The ad is fetched on every bind. When none is available the method returns before
        // clearing the frame, so a recycled holder keeps its earlier content.
        IDPAd ad = AdManager.inst().getAd(mAdKey);
        if (ad == null) {
            return;
        }
        bindAd(holder, ad, position);

        View adView = ad.getAdView();
        if (adView != null) {
            // Holders are reused, so the old child is removed before the current ad view is added.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);

            AdUtils.centerAd(frameLayout);
        }
    }

    private void bindAd(final BaseViewHolder holder, IDPAd ad, final int position) {
        if (ad == null || holder == null) {
            return;
        }
        Activity activity = null;
        // The dislike callback needs an Activity; for any other context no callback is registered.
        if (holder.getConvertView() != null && holder.getConvertView().getContext() instanceof Activity) {
            activity = (Activity)holder.getConvertView().getContext();
        }
        if (activity == null) {
            return;
        }
        ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onSelected(int which, String value) {
                // Choosing a dislike reason closes the row at its current position.
                if (mListener != null) {
                    mListener.onItemClose(null, holder.getAdapterPosition());
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_item_news_related_ad;
    }

    @Override
    public boolean isForViewType(Object obj, int position) {
        return obj instanceof FeedAdModel;
    }

    /**
     * The ad key is read once here; a null listener leaves the earlier key in place.
     */
    public void setListener(RelatedAdapter.IRelatedListener l) {
        mListener = l;
        if (mListener == null) {
            return;
        }
        mAdKey = mListener.getAdKey();
    }

}
