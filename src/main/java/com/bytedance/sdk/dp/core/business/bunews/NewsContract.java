/*
 * Pairs a news presenter, which loads more or refreshed items for a category and refresh type,
 * with a view that receives the resulting list.
 */
package com.bytedance.sdk.dp.core.business.bunews;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

public interface NewsContract {
    interface Presenter extends BaseContract.BasePresenter<View> {
        void loadMore(String category, int refreshType);

        void loadRefresh(String category, int refreshType);
    }

    interface View extends BaseContract.BaseView {
        void onLoadRefresh(boolean more, List list);
    }
}
