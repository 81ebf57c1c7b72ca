/*
 * Wraps one feed item as an element the host can display, lazily building a DPVideoSingleCardView
 * and keeping it in step with bus events. The constructor registers a listener on the DPBus
 * singleton. destroy unregisters that listener and clears ad state keyed by the params' hash code,
 * so destroy must run to release the listener. A dislike of the current feed's group swaps in the
 * substitute feed, and an inflate event replaces the feed outright. In both cases an existing view
 * is refreshed through setData, and the getters read whatever feed is current, with empty or zero
 * defaults when there is none.
 */
package com.bytedance.sdk.dp.core.business.buvideosinglecard;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BEInflate;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

public class VideoSingleCardElement extends ElementProxy {

    private int mCardType = 0;
    private DPVideoSingleCardView mView;
    private Feed mFeed;
    private DPWidgetVideoSingleCardParams mParams;
    private String mCategory;
    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent ev) {
            if (ev instanceof BEDislike) {
                BEDislike e = (BEDislike) ev;
                Feed removed = e.getRemoved();
                Feed substitute = e.getSubstitute();

                if (removed == null || mFeed == null) {
                    return;
                }

                // mFeed is null after an earlier dislike left no substitute; such events are
                // ignored above.
                if (removed.getGroupId() == mFeed.getGroupId()) {
                    mFeed = substitute;
                    // mView is only created by getView(), which builds it from the current mFeed,
                    // so there is nothing to update before then.
                    if (mView == null) {
                        return;
                    }
                    if (substitute == null) {
                        // No substitute: the view switches to its empty state, and later dislike
                        // events are ignored.
                        mView.setData(mCardType, null, mParams, null);
                    } else {
                        // The view is rebuilt with the substitute's own category name, not the
                        // category this element was created with.
                        mView.setData(mCardType, mFeed, mParams, mFeed.getCategoryName());
                    }
                }
            } else if (ev instanceof BEInflate) {
                BEInflate e = (BEInflate) ev;
                Feed inflated = e.getInflated();
                // Any non-null inflated feed replaces the current one without a group id check, so
                // every live element takes it.
                if (inflated != null) {
                    mFeed = inflated;
                    if (mView == null) {
                        return;
                    }
                    mView.setData(mCardType, mFeed, mParams, mFeed.getCategoryName());
                }
            }
        }
    };

    public VideoSingleCardElement(int cardType, Feed feed, DPWidgetVideoSingleCardParams params, String category) {
        mCardType = cardType;
        mFeed = feed;
        mParams = params;
        mCategory = category;
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            // Ad state is keyed by the params object's hash code, so elements that share one
            // params object share that entry.
            AdManager.inst().clear(mParams.hashCode());
        }
        DPBus.getInstance().removeListener(mBusListener);
    }

    @Override
    public View getView() {
        if (mView == null) {
            mView = DPVideoSingleCardView.createVideoCard(mParams, mFeed, mCardType, mCategory);
        }

        return mView;
    }

    @Override
    public String getTitle() {
        if (mFeed == null) {
            return "";
        }

        return mFeed.getTitle();
    }

    @Override
    public int getCommentCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCommentCount();
    }

    @Override
    public String getUserName() {
        if (mFeed == null || mFeed.getUserInfo() == null) {
            return "";
        }
        return mFeed.getUserInfo().getName();
    }

    @Override
    public long getPublishTime() {
        if (mFeed == null) {
            return 0;
        }

        // The feed's publish time is multiplied by 1000 as a long; a stored value of 60 returns
        // 60000.
        return mFeed.getPublishTime() * 1000L;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        String source = "video_single_card";
        // Type 0 reports as video_pop and any other type as video_single_card, matching the card
        // view's click report.
        if (mCardType == 0) {
            source = "video_pop";
        }
        ComponentReporter.reportComponentShow(source, mParams.mComponentPosition, mParams.mScene, mFeed, null);
    }
}
