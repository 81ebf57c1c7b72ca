/*
 * Declares a view that receives a related feed list through onLoadRelated, and a presenter, typed
 * to that view, that exposes loadRelated.
 */
package com.bytedance.sdk.dp.core.business.bunewsdetail;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

public interface Contract {
    interface View extends BaseContract.BaseView {
        void onLoadRelated(List<Object> feedList);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadRelated();
    }
}
