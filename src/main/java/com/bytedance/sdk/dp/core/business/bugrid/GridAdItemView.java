/*
 * Grid cell that shows a feed ad. On each bind it fetches the current ad for its key from
 * AdManager and hooks the ad's dislike callback to the grid listener. It then moves the ad's own
 * view into the cell frame, centered. The adapter sets the container, ad key and listener after
 * construction. The container must be set before the layout is inflated, since inflation reads its
 * context and width.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.alralin.nounsdk.noun_lite.R;

public class GridAdItemView extends IMultiItemView {

    /**
     * Public so the card subclass can inflate against it; it is also the fallback source of an
     * Activity for the dislike callback.
     */
    public RecyclerView mRecyclerView;

    private AdKey mAdKey;

    private GridAdapter.GridItemListener mGridItemListener;

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_grid_item_ad_frame);
        IDPAd ad = AdManager.inst().getAd(mAdKey);
        // With no ad for the key, the frame keeps whatever it held from an earlier bind.
        if (ad == null) {
            return;
        }
        bindAd(holder, ad, position);

        View adView = ad.getAdView();
        if (adView != null) {
            // A recycled holder may still hold a previous ad view, so the frame is emptied before
            // the new one is added.
            frameLayout.removeAllViews();
            FrameLayout.LayoutParams params;
            // The ad view's own width and height are copied when it has them; otherwise it wraps
            // its content.
            if (adView.getLayoutParams() == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                params = new FrameLayout.LayoutParams(adView.getLayoutParams());
            }
            params.gravity = Gravity.CENTER;
            frameLayout.addView(adView, params);
        }
    }

    /**
     * The dislike callback needs an Activity. The holder's view context is tried first, then the
     * list's; if neither is an Activity, no callback is set.
     */
    private void bindAd(BaseViewHolder holder, IDPAd ad, int position) {
        if (ad == null || holder == null) {
            return;
        }
        Activity activity = null;
        if (holder.getConvertView() != null) {
            if (holder.getConvertView().getContext() instanceof Activity) {
                activity = (Activity) holder.getConvertView().getContext();
            }
        }
        if (activity == null && mRecyclerView != null) {
            if (mRecyclerView.getContext() != null) {
                if (mRecyclerView.getContext() instanceof Activity) {
                    activity = (Activity) mRecyclerView.getContext();
                }
            }
        }
        if (activity == null) {
            return;
        }
        ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int which, String value) {
                if (mGridItemListener != null) {
                    // The holder's current position is reported; no view or feed is passed for
                    // ad cells.
                    mGridItemListener.onItemClose(null, holder.getAdapterPosition(), null);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Returns an inflated view, not a resource id. The size comes from GridVideoItemView's helpers
     * only once the list has a width above zero; before layout the XML size stays.
     */
    @Override
    public Object getItemViewLayoutId() {
        View view = LayoutInflater.from(mRecyclerView.getContext())
                .inflate(R.layout.ttdp_item_grid_ad, mRecyclerView, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            int w = mRecyclerView.getWidth();
            if (w > 0) {
                params.width = GridVideoItemView.getWidth(w);
                params.height = GridVideoItemView.getHeight(w);
            }
            view.setLayoutParams(params);
        }
        return view;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FeedAdModel;
    }

    public void setAdKey(AdKey adKey) {
        mAdKey = adKey;
    }

    public void setContainer(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setGridItemListener(GridAdapter.GridItemListener gridItemListener) {
        this.mGridItemListener = gridItemListener;
    }
}
