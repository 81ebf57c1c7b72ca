/*
 * Backs the universal widget, which has no view of its own, so callers read its items through
 * getApiDatas. That method wraps each stored feed in a UniversalNativeData. A UniversalPresenter,
 * created in init, fills the stored list through setData. refresh reuses that presenter and
 * therefore needs init to have run. destroy clears ad state keyed by the params' hash code.
 * reportShow reports the first stored feed, or null before any data has loaded.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.universal;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class UniversalElement extends ElementProxy {

    private UniversalPresenter mPresenter;
    private DPWidgetUniversalParams mParams;
    private IDPWidgetFactory.Callback mCallback;

    private String mCategory;
    private List<Feed> mFeedList;

    public UniversalElement(String category, DPWidgetUniversalParams widgetParams,
                            IDPWidgetFactory.Callback callback) {
        mCategory = category;
        mParams = widgetParams;
        mCallback = callback;
    }

    @Override
    public void destroy() {
        if (mParams != null) {
            AdManager.inst().clear(mParams.hashCode());
        }
    }

    @Override
    public View getView() {
        // This element never renders; callers build their own UI from getApiDatas.
        return null;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> datas = new ArrayList<>();
        // Returns an empty list until the first successful load stores feeds.
        if (mFeedList != null) {
            for (Feed feed : mFeedList) {
                datas.add(new UniversalNativeData(feed, mCategory, mParams));
            }
        }
        return datas;
    }

    /**
     * Starts the first load with the factory callback; later refreshes load without one.
     */
    public void init() {
        mPresenter = new UniversalPresenter();
        mPresenter.setElement(this);
        mPresenter.setWidgetParams(mParams);
        // The presenter answers the factory callback with onSuccess(this) or onError; with no
        // video items it reports error -3.
        mPresenter.loadRefresh(mCallback);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Ignored by the presenter while a load is still in flight, so two quick refreshes issue
        // one request.
        mPresenter.loadRefresh(null);
    }

    public void setData(@NonNull List<Feed> feedList) {
        // Only replaces the list; native data objects returned earlier by getApiDatas still refer
        // to the old feeds, so callers must call getApiDatas again.
        mFeedList = feedList;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // mParams must be non-null here; the first feed stands for the shown content.
        ComponentReporter.reportComponentShow("video_universal_interface",
                mParams.mComponentPosition, mParams.mScene,
                mFeedList != null && !mFeedList.isEmpty() ? mFeedList.get(0) : null,
                null);
    }
}
