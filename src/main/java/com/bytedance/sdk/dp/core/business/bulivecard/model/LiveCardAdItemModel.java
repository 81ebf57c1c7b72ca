/*
 * Binds an ad into the row's corner frame. A cached ad for this model is shown at once; otherwise
 * the feed's ad meta goes to AdManager, and the first ad returned is cached and shown. The cache
 * is keyed by this model object, so only a rebind of the same model finds the ad. Choosing a
 * dislike option asks the listener to close the row with no anchor view.
 */
package com.bytedance.sdk.dp.core.business.bulivecard.model;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetLiveCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.bulivecard.LiveItemListener;
import com.bytedance.sdk.dp.core.business.view.DPCornerFrameLayout;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemView;
import com.bytedance.sdk.dp.core.util.LRUCache;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

/**
 * An ad row of the live card: loads the feed's ad once and keeps it in the screen's cache, so a
 * recycled row shows the same ad again; the ad's dislike removes the row.
 */
public class LiveCardAdItemModel extends ItemView<Feed> {

    private final AdKey mAdKey;
    /**
     * Passed in by the screen and shared by its ad rows.
     */
    private final LRUCache<LiveCardAdItemModel, IDPAd> mAdCache;
    private final LiveItemListener mListener;

    public LiveCardAdItemModel(Feed data, DPWidgetLiveCardParams params, AdKey adKey,
                               LRUCache<LiveCardAdItemModel, IDPAd> adCache, LiveItemListener listener) {
        super(data);
        mAdKey = adKey;
        mAdCache = adCache;
        mListener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_live_card_ad;
    }

    @Override
    public void bind(final CommonViewHolder holder) {
        final DPCornerFrameLayout adLayout = holder.getView(R.id.ttdp_live_card_item_ad_card);
        // The corners are rounded with a 2 dp radius on every bind.
        adLayout.setRadius(UIUtil.dp2px(2));
        IDPAd cached = mAdCache.get(this);
        if (cached != null) {
            fillAd(adLayout, cached);
            return;
        }
        // Cleared before the request, so a recycled row shows no earlier ad while loading.
        adLayout.removeAllViews();
        AdManager.inst().getMixAd(mAdKey, LoaderModel.build().adm(mData.getAdMeta()), new LoaderAbs.Callback() {
            @Override
            public void onAdLoadSuccess(List<IDPAd> ads) {
                // An empty answer or a load error leaves the frame empty and caches nothing, so
                // the next bind asks again.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Only the first ad is kept and shown.
                mAdCache.put(LiveCardAdItemModel.this, ads.get(0));
                fillAd(adLayout, ads.get(0));
            }

            @Override
            public void onAdLoadError(int code, String error) {
            }
        });
    }

    private void fillAd(DPCornerFrameLayout adLayout, IDPAd ad) {
        adLayout.removeAllViews();
        // A context that is not an Activity passes null to the dislike setup.
        Activity activity = adLayout.getContext() instanceof Activity ? (Activity) adLayout.getContext() : null;
        ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String option) {
                if (mListener != null) {
                    // Per LiveItemListener, a null view means the row is removed without the
                    // dislike dialog.
                    mListener.onItemClose(null, LiveCardAdItemModel.this, mData);
                }
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {
            }
        });
        View adView = ad.getAdView();
        if (adView != null) {
            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that still has one. So the ad's view is first detached from its old row.
            if (adView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) adView.getParent()).removeView(adView);
            }
            adLayout.addView(adView);
        }
    }
}
