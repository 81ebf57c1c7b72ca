/*
 * Backs the text-chain widget. init creates a TextChainPresenter, wires it to this element and the
 * widget params, and starts the first load. The presenter then delivers filtered feeds through
 * setData. The view is built lazily from whatever list is stored when getView is first called, and
 * getApiDatas wraps the same list as native data items. refresh reuses the presenter, so init must
 * run before it. destroy clears ad state keyed by the params' hash code.
 */
package com.bytedance.sdk.dp.core.business.bucomponent.textlink;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetTextChainParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.core.business.ad.AdManager;
import com.bytedance.sdk.dp.core.business.base.ElementProxy;
import com.bytedance.sdk.dp.core.business.reporter.ComponentReporter;
import com.bytedance.sdk.dp.model.Feed;

import java.util.ArrayList;
import java.util.List;

public class TextChainElement extends ElementProxy {

    private TextChainPresenter mPresenter;
    private DPWidgetTextChainParams mParams;
    private IDPWidgetFactory.Callback mCallback;

    private String mCategory;
    private List<Feed> mFeedList;
    /**
     * Stays null until getView is called; setData only rebinds it once it exists.
     */
    private DPTextChainView mView;

    public TextChainElement(String category, DPWidgetTextChainParams widgetParams,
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
        if (mView == null) {
            // If getView comes before the first successful load, mFeedList is still null and the
            // view is created without data; a later setData fills it.
            mView = DPTextChainView.createVideoCard(mParams, mFeedList, mCategory);
        }
        return mView;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        List<IDPNativeData> datas = new ArrayList<>();
        // Before any data arrives this returns an empty list, not null.
        if (mFeedList != null) {
            for (Feed feed : mFeedList) {
                datas.add(new TextChainNativeData(feed, mCategory, mParams));
            }
        }
        return datas;
    }

    public void init() {
        mPresenter = new TextChainPresenter();
        mPresenter.setElement(this);
        mPresenter.setWidgetParams(mParams);
        // The factory callback is used only for this first load; the presenter answers it with
        // onSuccess(this) or onError.
        mPresenter.loadRefresh(mCallback);
    }

    @Override
    public void refresh() {
        super.refresh();
        // No callback here, so results reach only setData and the params listener; the presenter
        // drops this call while a load is in flight.
        mPresenter.loadRefresh(null);
    }

    public void setData(@NonNull List<Feed> feedList) {
        mFeedList = feedList;
        if (mView != null) {
            mView.setData(feedList, mParams, mCategory);
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // The first stored feed is reported as the shown item, or null when no data has loaded
        // yet; mParams must be non-null here.
        ComponentReporter.reportComponentShow("video_text_chain", mParams.mComponentPosition,
                mParams.mScene, mFeedList != null && !mFeedList.isEmpty() ? mFeedList.get(0) : null,
                null);
    }
}
