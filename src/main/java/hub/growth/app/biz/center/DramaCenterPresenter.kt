package hub.growth.app.biz.center

import app.boot.config.PendantManager
import app.boot.config.PendantRefreshCallback
import app.boot.config.StringListCallback
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.IDPWidgetFactory
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import core.DramaRepository
import hub.growth.app.biz.category.CategoryCache

/**
 * Loads the drama center's categories, a category's dramas and the watch history from the
 * content SDK, and the center's pendants from the reward SDK.
 */
class DramaCenterPresenter : PresenterAbstract<DramaCenterContract.IView>() {

    /** A failed load falls back to the cached categories. */
    fun loadCategories() {
        val factory = DPSdk.factory()
        if (factory == null) {
            mView?.onCategoriesLoaded(CategoryCache.get())
            return
        }
        factory.requestDramaCategories(object : IDPWidgetFactory.DramaCategoryCallback {
            override fun onSuccess(list: List<String>?) {
                mView?.onCategoriesLoaded(list ?: emptyList())
            }

            override fun onError(code: Int, msg: String?) {
                mView?.onCategoriesLoaded(CategoryCache.get())
            }
        })
    }

    /** Loads one page (from 1) of the category's dramas. */
    fun loadDramas(category: String, page: Int) {
        val factory = DPSdk.factory()
        if (factory == null) {
            mView?.onDramaListResult(page == 1, true, emptyList())
            return
        }
        factory.requestDramaByCategory(category, page, PAGE_SIZE, object : IDPWidgetFactory.DramaCallback {
            override fun onSuccess(list: List<DPDrama>?, map: Map<String, Any>?) {
                val dramas = list ?: emptyList()
                DramaRepository.update(dramas)
                mView?.onDramaListResult(page == 1, dramas.size < PAGE_SIZE, dramas)
            }

            override fun onError(code: Int, msg: String?) {
                mView?.onDramaListResult(page == 1, true, emptyList())
            }
        })
    }

    fun loadHistory() {
        val factory = DPSdk.factory() ?: return
        factory.getDramaHistory(1, HISTORY_SIZE, object : IDPWidgetFactory.DramaCallback {
            override fun onSuccess(list: List<DPDrama>?, map: Map<String, Any>?) {
                val dramas = list ?: emptyList()
                DramaRepository.update(dramas)
                mView?.updateHistory(dramas)
            }

            override fun onError(code: Int, msg: String?) {
                mView?.updateHistory(emptyList())
            }
        })
    }

    fun loadPendants() {
        PendantManager.loadPage(PENDANT_PAGE, object : StringListCallback {
            override fun onSuccess(keys: List<String>) {
                val view = mView ?: return
                PendantManager.fetchPendants(view.getHostActivity(), PENDANT_PAGE, keys, object : PendantRefreshCallback {
                    override fun onPendantsUpdated(pendants: List<IPendantView>, refreshables: List<IRefreshable>) {
                        mView?.bindPendants(pendants, refreshables)
                    }
                })
            }

            override fun onFailure() {
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 20
        const val HISTORY_SIZE = 10
        const val PENDANT_PAGE = "drama_center"
    }
}
