/*
 * Wraps one video feed as a banner element: it answers the feed's title, author, comment count and
 * publish time, builds its DPBannerView lazily and hands the feed out as native data. The
 * constructor registers a bus listener with DPBus and destroy() unregisters it, so each element
 * keeps receiving events until it is destroyed. That listener swaps in a new feed on a matching
 * dislike or on an inflate event and, once the view exists, pushes the new feed into it through
 * setData. The text and count getters return zero or an empty string while the feed is null.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.banner;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.ev.BEDislike;
import com.bytedance.sdk.dp.model.ev.BEInflate;
import com.bytedance.sdk.dp.utils.bus.BusEvent;
import com.bytedance.sdk.dp.utils.bus.DPBus;
import com.bytedance.sdk.dp.utils.bus.IBusListener;

import java.util.ArrayList;
import java.util.List;

public class BannerElement extends ElementProxy {

    private Feed mFeed;
    private DPWidgetBannerParams mParams;
    private DPBannerView mView;
    private String mCategory;

    public BannerElement(Feed feed, DPWidgetBannerParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
        // mBusListener is assigned by its field initializer, which runs before this constructor
        // body, so a live listener is registered here.
        DPBus.getInstance().addListener(mBusListener);
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            // Ad data is cleared under the params' hashCode as its key.
            AdManager.inst().clear(mParams.hashCode());
        }
        DPBus.getInstance().removeListener(mBusListener);
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        // A new list is built on each call, holding one BannerNativeData for the current feed, or
        // nothing once a dislike left no substitute.
        List<IDPNativeData> list = new ArrayList<>();
        if (mFeed != null) {
            list.add(new BannerNativeData(mFeed, mCategory, mParams));
        }
        return list;
    }

    @Override
    public int getCommentCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCommentCount();
    }

    @Override
    public long getPublishTime() {
        if (mFeed == null) {
            return 0;
        }
        // The feed's time is scaled by 1000, so 1,700,000,000 is returned as 1,700,000,000,000;
        // the 1000L factor keeps the product in long arithmetic.
        return mFeed.getPublishTime() * 1000L;
    }

    @Override
    public String getTitle() {
        if (mFeed == null) {
            return "";
        }
        return mFeed.getTitle();
    }

    @Override
    public String getUserName() {
        if (mFeed == null || mFeed.getUserInfo() == null) {
            return "";
        }
        return mFeed.getUserInfo().getName();
    }

    @Override
    public View getView() {
        // The view is built once and cached; later feed changes reach it through setData in the
        // bus listener instead of a rebuild.
        if (mView == null) {
            mView = DPBannerView.createBanner(mParams, mFeed, mCategory);
        }
        return mView;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // The feed passed may be null after a dislike with no substitute.
        ComponentReporter.reportComponentShow("video_banner", mParams.mComponentPosition, mParams.mScene, mFeed, null);
    }

    private IBusListener mBusListener = new IBusListener() {
        @Override
        public void onBusEvent(BusEvent event) {
            // Every bus event arrives here while the element is registered; only BEDislike and
            // BEInflate change anything.
            if (event instanceof BEDislike) {
                BEDislike dislike = (BEDislike) event;
                Feed removed = dislike.getRemoved();
                Feed replace = dislike.getSubstitute();
                if (removed == null) {
                    return;
                }
                // Only a dislike of the feed this banner shows is handled. After a dislike that left
                // no substitute, mFeed is null and later dislike events are ignored.
                if (mFeed == null || removed.getGroupId() != mFeed.getGroupId()) {
                    return;
                }
                // A null substitute is stored as well, which empties the element: getApiDatas
                // returns an empty list and the getters fall back to defaults.
                mFeed = replace;
                // mView is only created by getView(), which builds it from the current mFeed, so
                // there is nothing to update before then.
                if (mView == null) {
                    return;
                }
                if (replace == null) {
                    // A null feed and category make the view switch to its empty placeholder.
                    mView.setData(null, mParams, null);
                } else {
                    // The category now comes from the new feed rather than from mCategory.
                    mView.setData(mFeed, mParams, mFeed.getCategoryName());
                }
            } else if (event instanceof BEInflate) {
                BEInflate inflate = (BEInflate) event;
                Feed inflated = inflate.getInflated();
                if (inflated == null) {
                    return;
                }
                // Unlike a dislike, an inflate replaces the feed without comparing group ids with
                // the current one.
                mFeed = inflated;
                if (mView == null) {
                    return;
                }
                mView.setData(mFeed, mParams, mFeed.getCategoryName());
            }
        }
    };
}
