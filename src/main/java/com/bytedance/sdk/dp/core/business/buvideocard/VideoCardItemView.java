/*
 * Builds the video card rows. Each card is sized from the screen width or from a fixed dp height,
 * depending on card type, and bindViewHolder fills in the cover image, a shortened title, an
 * optional larger font and a dislike entry. The dislike entry is the integrator's view from the
 * params listener when there is one, and otherwise the built-in button. A click first tries the
 * integrator's popup and falls back to the SDK dialog. Confirming reports the dislike and posts a
 * BEDislike carrying the feed on the bus. setContainer, setParams and setCardType must precede
 * getItemViewLayoutId, which reads all three.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPVideoCardDislikeView;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPVideoCardListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.reporter.DrawReporter;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeDialogManager;
import com.bytedance.sdk.dp.core.business.view.dislike.DPDislikeRelativeLayout;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.Image;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.alralin.nounsdk.noun_lite.R;

import java.util.List;

public class VideoCardItemView extends IMultiItemView {

    /**
     * Height-to-width factor: card height is the width multiplied by this value.
     */
    public final static float RATIO = 1.3562753f;
    private RecyclerView mRecyclerView;
    private DPWidgetVideoCardParams mParams;
    private String mCategory;
    private int mCardType;

    /**
     * getWidth and getHeight call each other only on opposite branches of the same test, so they
     * never recurse endlessly. Type 3 with a positive height starts from the height; every other
     * case starts from the screen width.
     */
    public static int getWidth(int cardType, int cardHeight) {
        // With a screen width of 1080, type 1 gives (int)(1080 / 1.5182186) = 711 and a height of
        // (int)(711 * 1.3562753) = 964, while type 2 gives 417 and 565.
        float portraitScreenWidth = cardType == 2 ? 2.586207f : 1.5182186f;
        if (cardType == 3 && cardHeight > 0) {
            // If dp2px turns 200 dp into 600 px, the width is (int)(600 / 1.3562753) = 442.
            return (int) (getHeight(cardType, cardHeight) / RATIO);
        } else {
            return (int) (UIUtil.getPortraitScreenWidth(InnerManager.getContext()) / portraitScreenWidth);
        }
    }

    public static int getHeight(int cardType, int cardHeight) {
        if (cardType == 3 && cardHeight > 0) {
            return UIUtil.dp2px(cardHeight);
        } else {
            // Type 3 with a height of zero or less falls back to the screen-width path with the
            // default divisor.
            return (int) (getWidth(cardType, cardHeight) * RATIO);
        }
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    @Override
    public Object getItemViewLayoutId() {
        View itemView = LayoutInflater.from(InnerManager.getContext())
                .inflate(R.layout.ttdp_video_card_item, mRecyclerView, false);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp != null) {
            // These sizes stay in pixels, unlike the ad item, which passes its sizes through dp
            // conversion.
            lp.width = getWidth(mCardType, mParams.mCardHeight);
            lp.height = getHeight(mCardType, mParams.mCardHeight);
            itemView.setLayoutParams(lp);
        }
        return itemView;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Feed;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final Object item, final int position) {
        if (holder == null || !(item instanceof Feed)) {
            return;
        }
        final Feed feed = (Feed) item;
        String imageUrl = null;
        List<Image> coverImages = feed.getCoverImages();
        if (coverImages != null && !coverImages.isEmpty()) {
            imageUrl = coverImages.get(0).getUrl();
        }
        // Requests the cover at half the card size in each dimension; a feed without covers passes
        // a null URL.
        holder.setImageUrl(R.id.ttdp_video_card_item_iv, imageUrl, getWidth(mCardType, mParams.mCardHeight) / 2, getHeight(mCardType, mParams.mCardHeight) / 2);
        holder.setText(R.id.ttdp_video_card_item_tv, ToolUtils.omittedString(feed.getTitle(), 24));

        // The XL title size is applied only for card type 1 and is set in pixels from the
        // dimension resource.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL
                && mCardType == 1) {
            TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.ttdp_video_card_item_tv);
            float tvSize = holder.itemView.getResources().getDimension(R.dimen.ttdp_video_card_text_size_xl);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
        }

        final RelativeLayout dislikeContainer = (RelativeLayout) holder.getView(R.id.ttdp_rl_dislike_container);
        // A null listener or a null dislike view from it leaves the built-in button in use.
        IDPVideoCardListener mListener = mParams.mListener;
        DPVideoCardDislikeView videoCardDislikeView = null;
        if (mListener != null) {
            videoCardDislikeView = mListener.getVideoCardDislikeView();
        }
        View videoCardCustomDislikeView = null;
        if (videoCardDislikeView != null) {
            videoCardCustomDislikeView = videoCardDislikeView.getDislikeView();
        }
        final View dislikeView = holder.getView(R.id.ttdp_item_dislike);
        // Both dislike paths end here: the report uses the category, scene and the feed and
        // position captured at this bind, and is sent before the removal event goes onto the bus.
        final DPVideoCardDislikeView.DislikeCallback dislikeCallback = new DPVideoCardDislikeView.DislikeCallback() {
            @Override
            public void onDislike() {
                BEDislike event = new BEDislike();
                event.setRemoved(feed);
                DrawReporter.reportDislike(mCategory, mParams.mScene, null,
                        feed, 3, position, "list");
                DPBus.getInstance().sendEvent(event);
            }
        };
        final DPVideoCardDislikeView finalVideoCardDislikeView = videoCardDislikeView;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The integrator's popup is tried first; when it is absent or showDislikeWindow
                // returns false, the SDK dialog opens anchored at the built-in button.
                if (finalVideoCardDislikeView == null || !finalVideoCardDislikeView
                        .showDislikeWindow(view, dislikeCallback)) {
                    // The fallback dialog needs an activity, so without one the click does
                    // nothing.
                    if (mParams == null || mParams.mActivity == null) {
                        return;
                    }
                    DPDislikeDialogManager.getInstance().showDislikeDialog(mParams.mActivity, dislikeView,
                            new DPDislikeRelativeLayout.DislikeCallback() {
                                @Override
                                public void call() {
                                    dislikeCallback.onDislike();
                                }
                            });
                }
            }
        };
        // 设置dislike弹窗
        if (videoCardCustomDislikeView != null) {
            // The built-in button is hidden but stays inside the container.
            dislikeView.setVisibility(View.GONE);
            dislikeContainer.setVisibility(View.VISIBLE);
            // The custom view is added to the container on each bind, in place of the one an
            // earlier bind added; the built-in button stays in the container.
            dislikeContainer.removeAllViews();
            dislikeContainer.addView(dislikeView);
            // The same custom view can come back on every bind while still attached to another
            // card's container, and Android refuses to add a view that already has a parent, so it
            // is detached first.
            if (videoCardCustomDislikeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoCardCustomDislikeView.getParent()).removeView(videoCardCustomDislikeView);
            }
            dislikeContainer.addView(videoCardCustomDislikeView);
            videoCardCustomDislikeView.setOnClickListener(onClickListener);
        } else {
            // Without a custom view the container is hidden and the built-in button gets the click
            // handler plus a touch area widened by 10 dp.
            dislikeView.setVisibility(View.VISIBLE);
            dislikeView.setOnClickListener(onClickListener);
            dislikeContainer.setVisibility(View.GONE);
            UIUtil.expandViewTouchDelegate(dislikeView, UIUtil.dp2px(10));
        }
    }

    public void setContainer(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setParams(DPWidgetVideoCardParams params) {
        mParams = params;
    }
}
