/*
 * List item that hosts a mixed ad for a Feed. bind applies optional rounded corners and asks
 * AdManager for an ad, keeping the first one returned. fillAd puts that ad's view in the item
 * frame and links the ad's dislike choice to closing the item. unbind destroys the ad, so the next
 * bind loads a new one. The holder saved at request time is compared on success so that late
 * results are discarded.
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
import com.bytedance.sdk.dp.core.business.ad.LoaderAbs;
import com.bytedance.sdk.dp.core.business.ad.LoaderModel;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

public class NewsItemAdMixView extends NewsItemBase<Feed> {

    private CommonViewHolder mHolder;
    private IDPAd mExpressAd;
    /**
     * When true, the item gets a white background, a 15dp rounded clip and 12dp side margins in
     * resizeView.
     */
    private boolean mRoundCornerStyle;

    public NewsItemAdMixView(Feed item) {
        super(item);
    }

    public NewsItemAdMixView(Feed item, boolean roundCornerStyle) {
        super(item);
        mRoundCornerStyle = roundCornerStyle;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_item_news_ad_mix;
    }

    @Override
    public void bind(CommonViewHolder holder) {
        // Stored before the null check, so unbind and the load callback compare against the
        // current holder.
        mHolder = holder;
        if (mData == null) {
            return;
        }
        if (mRoundCornerStyle) {
            holder.itemView.setBackgroundColor(InnerManager.getContext().getResources().getColor(R.color.ttdp_white_color));
            holder.itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(rect, UIUtil.dp2px(15));
                }
            });
            holder.itemView.setClipToOutline(true);
        }
        loadAd(mData);
    }

    @Override
    public void unbind(CommonViewHolder holder) {
        super.unbind(holder);
        mHolder = null;
        if (mExpressAd != null) {
            mExpressAd.destroy();
            mExpressAd = null;
        }
    }

    private void loadAd(Feed feed) {
        if (mExpressAd == null) {
            // The holder is captured at request time. If the item is unbound or rebound before
            // success, mHolder differs and the loaded ad is destroyed instead of used.
            final CommonViewHolder holder = mHolder;
            LoaderModel loader = LoaderModel.build()
                    .adm(feed.getAdMeta())
                    .feed(feed);
            AdManager.inst().getMixAd(mAdKey, loader, new LoaderAbs.Callback() {
                @Override
                public void onAdLoadError(int code, String message) {

                }

                @Override
                public void onAdLoadSuccess(List<IDPAd> adList) {
                    // Only the first ad in the list is used.
                    if (adList != null && !adList.isEmpty()) {
                        if (mHolder != holder) {
                            adList.get(0).destroy();
                            return;
                        }
                        mExpressAd = adList.get(0);
                        fillAd();
                    }
                }
            });
        } else {
            fillAd();
        }
    }

    private void bindAd(CommonViewHolder holder, IDPAd ad) {
        if (ad == null || holder == null) {
            return;
        }
        Activity activity = null;
        // The dislike callback needs an Activity; with any other context, bindAd returns without
        // it, but fillAd still adds the ad view.
        if (holder.itemView.getContext() instanceof Activity) {
            activity = (Activity) holder.itemView.getContext();
        }
        if (activity == null) {
            return;
        }
        ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value) {
                // A chosen dislike reason asks the host to close this item, passing a null view
                // and the bound Feed.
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
        });
    }

    private void fillAd() {
        if (mData == null) {
            return;
        }
        // The ad must belong to the Feed now bound, matched by group id; otherwise nothing is
        // placed.
        if (mExpressAd == null || mExpressAd.getFeed().getGroupId() != mData.getGroupId()) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout) mHolder.getView(R.id.ttdp_news_item_ad_frame_mix);
        bindAd(mHolder, mExpressAd);
        View adView = mExpressAd.getAdView();
        // The view is added only when it has no parent. An ad view already attached anywhere,
        // including this frame, is left where it is.
        if (adView != null && adView.getParent() == null) {
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }

    @Override
    public void resizeView(View view) {
        // The margins apply only in round-corner style and assume the view's params are
        // RecyclerView params.
        if (mRoundCornerStyle) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
                lp.leftMargin = UIUtil.dp2px(12);
                lp.rightMargin = UIUtil.dp2px(12);
                view.setLayoutParams(lp);
            }
        }
    }
}
