/*
 * Lists what the drama center's views must offer, so DramaCenterPresenter can push categories,
 * drama pages, the history row and pendants to them and reach their host activity.
 */
package hub.growth.app.biz.center

import android.app.Activity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

/**
 * The drama center's screens (the center and its category pages) and their presenter.
 */
interface DramaCenterContract {

    interface IView : BaseContract.BaseView {
        fun onCategoriesLoaded(list: List<String>)

        /**
         * A page of a category's dramas: [isFirstPage] when it is the first page (it replaces the
         * list), [isLastPage] when no more pages follow.
         */
        fun onDramaListResult(isFirstPage: Boolean, isLastPage: Boolean, list: List<DPDrama>)

        fun updateHistory(list: List<DPDrama>)

        fun bindPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>)

        /**
         * The presenter uses this activity to fetch pendants.
         */
        fun getHostActivity(): Activity
    }
}
