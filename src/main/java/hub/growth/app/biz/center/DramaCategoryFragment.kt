/*
 * Shows one category of the drama center, named by the key_category argument, and asks
 * DramaCenterPresenter for its dramas page by page. processLogic requests page 1, and scrolling to
 * the bottom requests page + 1 unless a load is pending or the last page has arrived.
 * onDramaListResult clears the pending flag, then replaces or appends the items and moves the page
 * counter. The other view callbacks do nothing here.
 */
package hub.growth.app.biz.center

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import drama.card.DramaCenterItem

/**
 * One category page of the drama center: its dramas in two columns of [DramaCenterItem], the
 * next page loaded when the list is scrolled to its end.
 */
class DramaCategoryFragment : FragMvpProxy<DramaCenterPresenter>(), DramaCenterContract.IView {

    private val adapter = BaseAdapter(ItemViewFactory { data -> if (data is DPDrama) DramaCenterItem(data) else null })
    private var category = ""
    /**
     * The last page loaded; loadNext asks for the one after it.
     */
    private var page = 1
    /**
     * True while a request is out, so repeated scroll events do not send a second request for the
     * same page.
     */
    private var loading = false
    private var hasMore = true

    override fun bindPresenter() = DramaCenterPresenter()

    override fun getLayoutId(): Any = R.layout.noun_frag_drama_category

    override fun initData(savedInstanceState: Bundle?) {
        category = arguments?.getString("key_category") ?: ""
    }

    override fun initView(rootView: View?) {
        val recycler = findById<RecyclerView>(R.id.noun_drama_category_rv_list)
        recycler.layoutManager = GridLayoutManager(context, 2)
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) returning
                // false means the bottom has been reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadNext()
            }
        })
    }

    override fun processLogic() {
        super.processLogic()
        loading = true
        mPresenter.loadDramas(category, 1)
    }

    private fun loadNext() {
        if (loading || !hasMore) return
        loading = true
        mPresenter.loadDramas(category, page + 1)
    }

    override fun onDramaListResult(isFirstPage: Boolean, isLastPage: Boolean, list: List<DPDrama>) {
        loading = false
        hasMore = !isLastPage
        if (isFirstPage) {
            // A first page resets the counter, so paging after a reload starts again from 1.
            page = 1
            adapter.replace(list)
        } else {
            if (list.isNotEmpty()) page++
            adapter.addAll(list)
        }
    }

    override fun onCategoriesLoaded(list: List<String>) {
    }

    override fun updateHistory(list: List<DPDrama>) {
    }

    override fun bindPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>) {
    }

    override fun showError() {
    }

    /**
     * Throws if the fragment has no activity, so the presenter must call this only while the
     * fragment is attached.
     */
    override fun getHostActivity(): Activity = myActivity!!
}
