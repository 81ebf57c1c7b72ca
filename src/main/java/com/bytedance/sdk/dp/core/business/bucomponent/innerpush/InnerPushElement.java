/*
 * Wraps one feed item and the push params as an element. It exposes the item as native API data,
 * builds the push view lazily, shows it on request and reports its display. It answers title,
 * author, comment count and publish time from the feed, with empty defaults when the feed is
 * absent.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.innerpush;

import android.view.View;

import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: App 内激活 ElementProxy
 */
public class InnerPushElement extends ElementProxy {

    private Feed mFeed;
    private DPWidgetInnerPushParams mParams;
    private String mCategory;

    private DPInnerPushView mView;

    public InnerPushElement(Feed feed, DPWidgetInnerPushParams params, String category) {
        mFeed = feed;
        mParams = params;
        mCategory = category;
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        // Holds zero or one entry: one native data item for the feed, or none when there is no
        // feed.
        List<IDPNativeData> list = new ArrayList<>();
        if (mFeed != null) {
            list.add(new InnerPushNativeData(mFeed, mCategory, mParams));
        }
        return list;
    }

    @Override
    public View getView() {
        if (mView == null) {
            mView = DPInnerPushView.createPush(mParams, mFeed, mCategory);
        }
        return mView;
    }

    @Override
    public void showInnerPush() {
        super.showInnerPush();
        // Does nothing until getView has built the view, so getView must come first.
        if (mView != null) {
            mView.show();
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        ComponentReporter.reportComponentShow(
                "video_inner_push",
                mParams.mComponentPosition,
                mParams.mScene,
                mFeed,
                null);
    }

    @Override
    public int getCommentCount() {
        if (mFeed == null) {
            return 0;
        }
        return mFeed.getCommentCount();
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
    public long getPublishTime() {
        if (mFeed == null) {
            return 0L;
        }
        // The feed's publish time is multiplied by 1000, so 1,700,000,000 becomes
        // 1,700,000,000,000. The long literal keeps the product long even if the feed value is an
        // int.
        return mFeed.getPublishTime() * 1000L;
    }
}
