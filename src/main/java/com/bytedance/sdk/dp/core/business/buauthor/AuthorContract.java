/*
 * Declares the view and presenter pair for the author page: the presenter exposes loads of user
 * info, videos and mixes, while the view takes refreshed lists, mix lists, a load-more switch and
 * a works count.
 */
package com.bytedance.sdk.dp.core.business.buauthor;

import com.bytedance.sdk.dp.core.business.base.BaseContract;

import java.util.List;

public interface AuthorContract {

    interface View extends BaseContract.BaseView {

        void onLoadRefresh(int from, List<?> data);

        void onLoadMix(int from, List data);

        void setLoadMoreEnable(boolean loadMore);

        void setWorksVideoCount(int count);
    }

    interface Presenter extends BaseContract.BasePresenter<View> {

        void loadUserInfo();

        void loadVideo();

        void loadAuthorMix();
    }
}
