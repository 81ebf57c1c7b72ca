/*
 * Grid presenter and view contract: the presenter loads pages or refreshes, and the view gets each
 * result with a type, success and more-data flags.
 */
package com.bytedance.sdk.dp.core.business.bugrid;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

public interface GridContract {
    interface Presenter extends BaseContract.BasePresenter<GridContract.View> {

        void loadMore(boolean first);

        void loadRefresh(boolean first);
    }

    interface View extends BaseContract.BaseView {

        void onLoadRefresh(int type, boolean success, boolean hasMore, List data);
    }
}
