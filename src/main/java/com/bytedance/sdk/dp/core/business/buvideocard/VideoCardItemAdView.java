/*
 * Fills the ad slot in the video card list, building the item view itself so that ads take the
 * card height and 0.56 of it as width. At bind time it fetches an ad from AdManager by mAdKey,
 * moves the ad's view into the frame, and wires the dislike choice to the listener's onItemClose.
 * setContainer and setParams must be called before getItemViewLayoutId, which reads mRecyclerView
 * and mParams.mCardHeight. mCardType is static, so every instance and the static size helpers
 * share it.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdKey;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.ad.AdUtils;
import com.bytedance.sdk.dp.core.business.ad.IDPAd;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedAdModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class VideoCardItemAdView extends IMultiItemView {

    /**
     * Width-to-height factor: ad width is the ad height multiplied by 0.56.
     */
    public final static double RATIO = 0.56;
    /**
     * Static, so setCardType on any instance, or a nonzero type passed to the static helpers,
     * changes it for all of them.
     */
    private static int mCardType;
    private AdKey mAdKey;
    private RecyclerView mRecyclerView;
    private DPWidgetVideoCardParams mParams;
    private VideoCardAdapter.VideoCardItemListener mListener;

    public void setAdKey(AdKey adKey) {
        mAdKey = adKey;
    }

    public void setCardType(int cardType) {
        mCardType = cardType;
    }

    public static int getAdHeight(int cardType, int cardHeight) {
        // A zero argument keeps the stored type and any other value overwrites it; with 2 stored,
        // a call with 0 still measures as type 2.
        if (mCardType != cardType && cardType != 0) {
            mCardType = cardType;
        }
        // Takes the video card height in pixels and converts it to dp; getItemViewLayoutId
        // converts it back with dp2px.
        return UIUtil.px2dp(VideoCardItemView.getHeight(mCardType, cardHeight));
    }

    public static int getAdWidth(int cardType, int cardHeight) {
        if (mCardType != cardType && cardType != 0) {
            mCardType = cardType;
        }
        // Example: an ad height of 200 dp gives a width of (int)(200 * 0.56) = 112 dp.
        return (int) (getAdHeight(mCardType, cardHeight) * RATIO);
    }

    public void setContainer(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setParams(DPWidgetVideoCardParams params) {
        this.mParams = params;
    }

    public void setListener(VideoCardAdapter.VideoCardItemListener listener) {
        mListener = listener;
    }

    @Override
    public Object getItemViewLayoutId() {
        // Returns an inflated View instead of a layout id; inflating against the RecyclerView
        // without attaching yields layout params that can be resized.
        View itemView = LayoutInflater.from(InnerManager.getContext())
                .inflate(R.layout.ttdp_item_video_card_ad, mRecyclerView, false);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Without layout params the view keeps the sizes from its layout file.
        if (lp != null) {
            lp.height = UIUtil.dp2px(getAdHeight(mCardType, mParams.mCardHeight));
            lp.width = UIUtil.dp2px(getAdWidth(mCardType, mParams.mCardHeight));
            itemView.setLayoutParams(lp);
        }
        return itemView;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FeedAdModel;
    }

    @Override

    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.ttdp_video_card_item_ad_frame);
        // Clipping to the outline is applied only on API 21 and above; on older versions the ad is
        // not clipped to the frame's outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setClipToOutline(true);
        }
        IDPAd ad = AdManager.inst().getAd(mAdKey);
        // With no ad for the key, the frame is left as it is.
        if (ad == null) {
            return;
        }
        bindAd(holder, ad, position);
        View adView = ad.getAdView();
        if (adView != null) {
            // Clears whatever ad an earlier bind placed before adding this one, then centres it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            AdUtils.centerAd(frameLayout);
        }
    }


    private void bindAd(BaseViewHolder holder, IDPAd ad, final int position) {
        if (ad == null || holder == null) {
            return;
        }
        Activity activity = mParams.mActivity;
        // Without an activity no dislike callback is set.
        if (activity == null) {
            return;
        }
        ad.setDislikeCallback(activity, new IDPAd.DislikeInteractionCallback() {
            @Override
            public void onSelected(int which, String value) {
                if (mListener != null) {
                    // The position is read from the holder when the user picks a reason rather
                    // than taken from bind time, so it reflects any shifts since binding; the feed
                    // argument is null because an ad has no feed.
                    mListener.onItemClose(null, holder.getAdapterPosition());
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
