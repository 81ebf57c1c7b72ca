/*
 * Shows a video card widget as a list row. On the first bind it builds card params with the title
 * hidden, loads a card asynchronously through DPVideoCardManager and keeps the resulting element;
 * later binds reuse that element. fill attaches the element's view only while this item is still
 * bound to the same container, and then reveals the title area that bind hid. Client-show events
 * from the card go to the item listener, and resetClientShow and sendClientShow pass through to
 * the element once it exists.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.base.dynamic.DynamicChecker;
import com.bytedance.sdk.dp.core.business.buvideocard.DPVideoCardManager;
import com.bytedance.sdk.dp.core.business.buvideocard.VideoCardElement;
import com.bytedance.sdk.dp.core.business.reporter.RVExposeReporter;
import com.bytedance.sdk.dp.core.business.view.rv2.base.CommonViewHolder;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.utils.LG;
import com.alralin.nounsdk.noun_lite.R;

public class NewsItemVideoCardView extends NewsItemBase<Feed> {

    private static final String TAG = "NewsVideoCardView";
    private FrameLayout mFrameLayout;
    /**
     * Null until the asynchronous load succeeds with a VideoCardElement. Once set, it is reused by
     * every later bind of this item.
     */
    private VideoCardElement mVideoCardElement;
    private View mTitleLayout;
    private DPVideoCardManager mVideoCardManager;
    /**
     * Set by unbind and cleared by bind, so a load that finishes after the row was recycled does
     * not attach its view.
     */
    private boolean isRecycled = false;

    public NewsItemVideoCardView(Feed data) {
        super(data);
    }

    private void fill() {
        if (this.isRecycled) {
            return;
        }
        // bind tags the container with this item's data. If the holder has since been rebound to
        // other data, the tag no longer matches by reference and the view must not be placed
        // there.
        if (mFrameLayout.getTag() != mData) {
            return;
        }
        if (mVideoCardElement == null) {
            return;
        }

        mFrameLayout.addView(mVideoCardElement.getView());
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(CommonViewHolder holder) {
        LG.d(TAG, "load video card start");
        this.isRecycled = false;
        mFrameLayout = holder.getView(R.id.ttdp_container);
        mTitleLayout = holder.getView(R.id.ttdp_title_layout);
        mFrameLayout.setTag(mData);
        // Clears any card view left from a previous item, and the next line hides the title until
        // fill runs.
        mFrameLayout.removeAllViews();
        mTitleLayout.setVisibility(View.GONE);

        if (mVideoCardElement == null) {
            DPWidgetVideoCardParams videoCardParams = DPWidgetVideoCardParams.obtain()
                    .hideTitle(true);
            if (mNewsItemListener != null) {
                videoCardParams.dislikeListener(mNewsItemListener.getActivity(),
                        new DPWidgetVideoCardParams.IDislikeListener() {
                            @Override
                            public void onSelected(String extra) {
                            }
                        });
            }

            DynamicChecker.checkVideoCard(videoCardParams);

            mVideoCardManager = DPVideoCardManager.build();
            mVideoCardManager.loadInternal(mCategory, videoCardParams,
                    new IDPWidgetFactory.Callback() {
                        @Override
                        public void onError(int code, String msg) {
                            LG.d(TAG, "load video card error");
                        }

                        @Override
                        public void onSuccess(IDPElement element) {
                            LG.d(TAG, "load video card success");
                            if (element instanceof VideoCardElement) {
                                mVideoCardElement = (VideoCardElement) element;
                                // fill repeats the recycled and tag checks, because by the time
                                // the callback runs the holder may be showing another item.
                                fill();
                            }
                        }
                    }, mData.getInnerData(), 4,
                    new RVExposeReporter.IClientShowListener() {

                        @Override
                        public void onItemVisible(@Nullable Object data, int position) {
                        }

                        @Override
                        public void onItemInVisible(@Nullable Object data, int position) {
                        }

                        @Override
                        public void onSendClientShow(@Nullable Feed data, long duration,
                                long maxDuration) {
                            // mNewsItemListener is checked for null here, like the
                            // dislike setup above.
                            if (mNewsItemListener != null) {
                                mNewsItemListener.onVideoCardItemClientShow(data, duration, maxDuration);
                            }
                        }
                    });

        } else {
            // The element is already loaded, so it is attached straight away.
            fill();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ttdp_news_item_video_card;
    }

    @Override
    public void unbind(CommonViewHolder holder) {
        super.unbind(holder);
        // Makes later fill calls no-ops, including one from a load still in flight.
        this.isRecycled = true;
    }

    public void resetClientShow() {
        if (mVideoCardElement != null) {
            mVideoCardElement.resetClientShow();
        }
    }

    public void sendClientShow() {
        if (mVideoCardElement != null) {
            mVideoCardElement.sendClientShow();
        }
    }
}
