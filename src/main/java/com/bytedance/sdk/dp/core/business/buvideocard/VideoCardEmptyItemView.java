/*
 * Sizes the placeholder cell shown for FeedEmptyModel items in the video card. getWidth and
 * getHeight hold height to width at RATIO: from the portrait screen width by default, or from the
 * widget height for the custom card type. getItemViewLayoutId inflates the placeholder and applies
 * that size. setContainer and setParams must run first, since inflation uses the container and
 * sizing reads mParams.mCardHeight.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.model.FeedEmptyModel;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.UIUtil;
import com.alralin.nounsdk.noun_lite.R;

public class VideoCardEmptyItemView extends IMultiItemView {

    /**
     * Height divided by width for every card placed by these two methods.
     */
    public static final float RATIO = 1.3562753F;

    private DPWidgetVideoCardParams mParams;
    private int mCardType;
    private RecyclerView mRecyclerView;

    /**
     * The two methods call each other without looping: for custom type with height > 0 only
     * getWidth calls getHeight, otherwise only getHeight calls getWidth. On a 1080 px portrait
     * width, type 24 gives 1080 / 2.586207 = 417 and other types give 711.
     */
    public static int getWidth(int cardType, int widgetHeight) {
        float div = cardType == DPVideoCardManager.VIDEO_CARD_TYPE_24 ? 2.586207F : 1.5182186F;
        if (cardType == DPVideoCardManager.VIDEO_CARD_TYPE_CUSTOM && widgetHeight > 0) {
            return (int) (getHeight(cardType, widgetHeight) / RATIO);
        }
        return (int) (UIUtil.getPortraitScreenWidth(InnerManager.getContext()) / div);
    }

    public static int getHeight(int cardType, int widgetHeight) {
        // Custom type takes the widget height in dp, e.g. 200 dp at density 3 gives 600 px and a
        // width of 600 / 1.3562753 = 442; otherwise 417 wide gives 565 high.
        if (cardType == DPVideoCardManager.VIDEO_CARD_TYPE_CUSTOM && widgetHeight > 0) {
            return UIUtil.dp2px(widgetHeight);
        }
        return (int) (getWidth(cardType, widgetHeight) * RATIO);
    }

    public void setContainer(RecyclerView container) {
        this.mRecyclerView = container;
    }

    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }

    public void setParams(DPWidgetVideoCardParams params) {
        mParams = params;
    }

    /**
     * The placeholder shows no item data, so there is nothing to bind.
     */
    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {

    }

    @Override
    public Object getItemViewLayoutId() {
        // Returns an inflated and sized View in place of a layout id. Inflating against the
        // container with attachToRoot false creates layout params for the view without adding it;
        // without layout params, sizing is skipped.
        View emptyView = LayoutInflater.from(InnerManager.getContext()).inflate(R.layout.ttdp_video_card_empty_item,
                mRecyclerView, false);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = getWidth(mCardType, mParams.mCardHeight);
            layoutParams.height = getHeight(mCardType, mParams.mCardHeight);
            emptyView.setLayoutParams(layoutParams);
        }
        return emptyView;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof FeedEmptyModel;
    }
}
