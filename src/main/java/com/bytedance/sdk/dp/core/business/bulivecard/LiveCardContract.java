/*
 * Pairs the live card presenter, which loads a first page or the next one, with the view that
 * takes each load's outcome or shows an error.
 */
package com.bytedance.sdk.dp.core.business.bulivecard;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

public interface LiveCardContract {
    interface Presenter extends BaseContract.BasePresenter<LiveCardContract.View> {

        void loadRefresh();

        void loadMore();
    }

    interface View extends BaseContract.BaseView {

        /**
         * A refresh replaces the list, a load-more appends; the list is null when the load failed.
         */
        void onLoadRefresh(boolean success, List feedList);

        void showError();
    }
}
