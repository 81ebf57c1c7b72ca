/*
 * Drives the footer row of a multi-type video card list, showing a load or refresh hint and a
 * progress view that follow scroll-progress events from the global bus. bindViewHolder stores the
 * row's text and progress views in fields, resets the hint, and registers the bus listener along
 * with an attach-state listener. While the row is in the window, the bus listener clamps each
 * progress value and hands it to the progress view. At the threshold it swaps the text and plays a
 * short scale pulse once per crossing. All state lives on this one instance, so the fields always
 * refer to the most recently bound holder.
 */
package com.bytedance.sdk.dp.core.business.buvideocard;

import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.business.view.rv.base.BaseViewHolder;
import com.bytedance.sdk.dp.core.business.view.rv.base.IMultiItemView;
import com.bytedance.sdk.dp.core.business.view.videocard.DPRVideoCardRefreshView;
import com.bytedance.sdk.dp.model.RVFooter;
import com.bytedance.sdk.dp.model.ev.BEVideoCardScroll;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;
import com.alralin.nounsdk.noun_lite.R;

public class VideoCardFooterView extends IMultiItemView {

    /**
     * Progress at or above this value switches the hint to the refresh text and triggers the
     * pulse.
     */
    public final static float REFRESH_DEFAULT = 0.5f;
    private TextView mTextView;
    private DPRVideoCardRefreshView mLoadMoreView;
    /**
     * Stays true while progress remains at or above the threshold, so startAnim runs once per
     * crossing; falling below the threshold or a new bind clears it.
     */
    private boolean mIsRefresh;
    private int mCardType;
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent busEvent) {
            if (busEvent instanceof BEVideoCardScroll) {
                float progress = ((BEVideoCardScroll) busEvent).getProgress();
                // Only the upper end is clamped: 1.4 becomes 1, while values below zero pass
                // through unchanged.
                if (progress > 1) {
                    progress = 1;
                }
                // The views used here are the ones stored by the latest bindViewHolder call.
                mLoadMoreView.setProgress(progress);
                if (progress >= REFRESH_DEFAULT) {
                    mTextView.setText(R.string.ttdp_video_card_refresh_text);
                    // Example: events 0.6 then 0.7 pulse only on 0.6; a later 0.3 clears the flag,
                    // so 0.55 pulses again.
                    if (mIsRefresh) {
                        return;
                    }
                    startAnim();
                    mIsRefresh = true;
                } else {
                    mTextView.setText(R.string.ttdp_video_card_load_text);
                    mIsRefresh = false;
                }
            }
        }
    };

    /**
     * Keeps the bus registration to the time the footer is on screen, so a destroyed list does not
     * stay reachable from the global bus.
     */
    private View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            DPBus.getInstance().addListener(mBusListener);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            DPBus.getInstance().removeListener(mBusListener);
        }
    };

    private void startAnim() {
        // Scales the text from 100% to 110% around its centre in pixels over 200 ms, then returns
        // it to normal size because no fill-after is set.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, mTextView.getWidth() / 2.0f,
                mTextView.getHeight() / 2.0f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        mTextView.startAnimation(scaleAnimation);
    }

    @Override
    public Object getItemViewLayoutId() {
        return R.layout.ttdp_video_card_item_footer;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof RVFooter;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, Object item, int position) {
        if (holder == null) {
            return;
        }
        mTextView = (TextView) holder.getView(R.id.ttdp_video_card_footer_text);
        mLoadMoreView = (DPRVideoCardRefreshView) holder.getView(R.id.ttdp_video_card_footer_load_view);
        mTextView.setText(R.string.ttdp_video_card_load_text);
        mIsRefresh = false;
        // Only card type 1 under the XL font style gets 1.3 times the dimension value, e.g. 12
        // becomes 15.6.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL
                && mCardType == 1) {
            float textSize = holder.itemView.getContext()
                    .getResources()
                    .getDimension(R.dimen.ttdp_video_card_load_text_size);
            holder.setTextSize(R.id.ttdp_video_card_footer_text, textSize * 1.3f);
        }
        // The listener is added at bind as well as on attach; removing it first means repeated
        // binds pair each add with a remove instead of stacking entries.
        DPBus.getInstance().removeListener(mBusListener);
        DPBus.getInstance().addListener(mBusListener);
        // Keeps a recycled item view holding this attach listener once, so attach and detach
        // toggle a single bus registration.
        holder.itemView.removeOnAttachStateChangeListener(mAttachListener);
        holder.itemView.addOnAttachStateChangeListener(mAttachListener);
    }

    /**
     * The card type is read during bind, so it must be set before the footer is bound for the XL
     * scaling to apply.
     */
    public void setCardType(int cardType) {
        this.mCardType = cardType;
    }
}
