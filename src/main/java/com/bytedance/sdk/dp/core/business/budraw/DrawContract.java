/*
 * Pairs the draw feed's presenter, which starts refreshes and further pages, with its view, which
 * receives each page's result and drives the refresh and load-more indicators. Every result comes
 * back to the view through onLoadRefresh or onLoadMix.
 */
package com.bytedance.sdk.dp.core.business.budraw;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

/**
 * The draw feed's view and presenter.
 */
public interface DrawContract {

    interface Presenter extends BaseContract.BasePresenter<View> {

        /**
         * isUrgeStay is passed on as a flag of the refresh request.
         */
        void loadRefresh(boolean isUrgeStay);

        void loadMore(boolean isPreload);
    }

    interface View extends BaseContract.BaseView {

        /**
         * A feed page: code 0 on success (else the error code), whether it was a refresh, whether
         * it was a preload, and the items (null on failure).
         */
        void onLoadRefresh(int code, boolean isRefresh, boolean preload, List list);

        /**
         * A page of the mix's episodes: on refresh the entry page, else later episodes
         * (hasLoadMore true) or earlier ones.
         */
        void onLoadMix(int code, boolean isRefresh, boolean hasLoadMore, List data);

        void setLoading(boolean loadMore);

        void setRefreshing(boolean refresh);

        void setLoadMoreEnable(boolean enable);

        void setRefreshingEnable(boolean enable);
    }
}
