/*
 * Backs the drama center views with one paged drama list request. requestDramas fetches a page,
 * stores every drama in DramaRepository and passes the result to its success or failure lambda on
 * the UI thread. Categories come from a scan of page 1, and category pages filter each page by
 * type. History comes from DramaRepository, and pendants from PendantManager in two steps.
 */
package hub.growth.app.biz.center

import app.boot.config.PendantManager
import app.boot.config.PendantRefreshCallback
import app.boot.config.StringListCallback
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.api.req.DramaApi
import com.bytedance.sdk.dp.core.api.rsp.DramaRsp
import com.bytedance.sdk.dp.net.api.IApiCallback
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import core.DramaRepository
import hub.growth.app.biz.category.CategoryCache

/**
 * Loads the drama center from the content SDK's drama list: the categories are the dramas'
 * types, a category page lists the dramas of its type; the history row is the dramas the user
 * opened, and the pendants come from the reward SDK.
 */
class DramaCenterPresenter : PresenterAbstract<DramaCenterContract.IView>() {

    /** A failed load falls back to the cached categories. */
    fun loadCategories() {
        // Categories are the non-empty types among the first CATEGORY_SCAN_SIZE dramas, in
        // first-seen order; for example, types [Love, "", Love, War] give [Love, War].
        requestDramas(1, CATEGORY_SCAN_SIZE, { dramas, _ ->
            mView?.onCategoriesLoaded(dramas.mapNotNull { it.type?.ifEmpty { null } }.distinct())
        }, {
            mView?.onCategoriesLoaded(CategoryCache.get())
        })
    }

    /** Loads one page (from 1) of the dramas and shows those of the category. */
    fun loadDramas(category: String, page: Int) {
        // The filter runs after a page is fetched, so a page can hold fewer than PAGE_SIZE dramas
        // of the category, even none, while hasMore is still true.
        requestDramas(page, PAGE_SIZE, { dramas, hasMore ->
            mView?.onDramaListResult(page == 1, !hasMore, dramas.filter { it.type == category })
        }, {
            // A failure reports the page as the last one, with no dramas, so a category page stops
            // asking for more.
            mView?.onDramaListResult(page == 1, true, emptyList())
        })
    }

    fun loadHistory() {
        mView?.updateHistory(DramaRepository.history())
    }

    fun loadPendants() {
        PendantManager.loadPage(PENDANT_PAGE, object : StringListCallback {
            override fun onSuccess(keys: List<String>) {
                // The view may have detached while the keys loaded; in that case nothing is
                // fetched.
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

    private fun requestDramas(page: Int, count: Int, onSuccess: (List<DPDrama>, Boolean) -> Unit, onFailure: () -> Unit) {
        DramaApi.dramaList(page, count, object : IApiCallback<DramaRsp> {
            override fun onApiSuccess(data: DramaRsp?) {
                // A null response counts as an empty page with no more pages to follow.
                val dramas: List<DPDrama> = data?.data ?: emptyList()
                DramaRepository.update(dramas)
                ThreadPlus.runInUIThread { onSuccess(dramas, data?.isHasMore == true) }
            }

            override fun onApiFailure(code: Int, msg: String?, data: DramaRsp?) {
                ThreadPlus.runInUIThread { onFailure() }
            }
        })
    }

    companion object {
        const val PAGE_SIZE = 20
        const val CATEGORY_SCAN_SIZE = 100
        const val PENDANT_PAGE = "drama_center"
    }
}
