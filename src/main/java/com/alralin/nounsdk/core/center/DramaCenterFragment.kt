/*
 * Builds a drama center screen with a pull-to-refresh layout, a horizontal watch-history strip and
 * a tab strip bound to a ViewPager whose pages are category fragments. processLogic asks the
 * presenter for history, categories and pendant views. The presenter answers through the contract
 * callbacks, which fill the history adapter, rebuild the pager and place pendant views into their
 * containers. A bus subscriber registered in initData and removed in onDetach lets other code
 * switch the visible page by category name, using the names stored on load. Binding a wallet
 * pendant requests a one-time tap guide that overlays an animation above the wallet container and
 * sets that container's intercept flag until it is tapped.
 */
package com.alralin.nounsdk.core.center

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPDramaLog
import com.bytedance.sdk.dp.core.business.base.FragMvpProxy
import com.bytedance.sdk.dp.core.business.view.refresh.DPDmtRefreshView
import com.bytedance.sdk.dp.core.business.view.refresh.DPRefreshLayout2
import com.bytedance.sdk.dp.core.business.view.rv.decoration.LinearItemDecoration
import com.bytedance.sdk.dp.core.business.view.tab.NewsPagerSlidingTab
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragDelegate
import com.bytedance.sdk.dp.core.business.view.tab.NewsTabFragPagerAdapter
import com.bytedance.sdk.dp.core.util.ToastUtil
import com.bytedance.sdk.dp.utils.NetworkUtils
import com.bytedance.sdk.dp.utils.UIUtil
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ICashSignInPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ILevelPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.new_pendant.ITimerPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IWalletPendantView
import com.alralin.nounsdk.core.view.InterceptFrameLayout
import com.alralin.nounsdk.noun_lite.R
import hub.growth.app.biz.category.CategoryCache
import hub.growth.app.biz.center.DramaCategoryFragment
import hub.growth.app.biz.center.DramaCenterContract
import hub.growth.app.biz.center.DramaCenterPresenter
import hub.growth.app.biz.center.DramaHistoryAdapter
import hub.growth.app.biz.route.DramaEventTracker
import hub.growth.app.common.base.ContextHolder
import hub.growth.app.common.base.EventTracker
import hub.growth.app.common.bus.BusEvent
import hub.growth.app.common.bus.BusSubscriber
import hub.growth.app.common.bus.EventBus
import hub.growth.app.common.event.GuideTaskEvent
import hub.growth.app.common.event.SwitchCategoryEvent
import hub.growth.app.common.event.WalletPendantEvent
import hub.growth.app.common.guide.GuideEndCallback
import hub.growth.app.common.guide.GuideRecorder
import hub.growth.app.common.guide.GuideTask
import hub.growth.app.common.guide.ShowPolicy
import app.boot.config.BootSettings

/**
 * Implements the view side of the contract; bindPresenter creates the presenter, and the base
 * class exposes it as mPresenter.
 */
class DramaCenterFragment : FragMvpProxy<DramaCenterPresenter>(), DramaCenterContract.IView {

    /**
     * These views are looked up lazily on first access, so nothing may touch them before the
     * layout from getLayoutId has been inflated.
     */
    private val guideLayout by lazy { findById<FrameLayout>(R.id.noun_guide_lottie_layout) }
    private val walletContainer by lazy { findById<InterceptFrameLayout>(R.id.fl_reward_pendant_wallet_container) }
    private val refreshLayout by lazy { findById<DPRefreshLayout2>(R.id.noun_drama_center_dprl_refresh) }
    private val tabs by lazy { findById<NewsPagerSlidingTab>(R.id.noun_drama_center_npst_tabs) }
    private val viewPager by lazy { findById<ViewPager>(R.id.noun_drama_center_nvp_pager) }
    private val pendantContainer by lazy { findById<FrameLayout>(R.id.cash_sign_in_pendant) }

    private val historyRecycler by lazy { findById<RecyclerView>(R.id.noun_drama_center_history_rv_recycler) }
    private val historyRoot by lazy { findById<View>(R.id.noun_drama_center_history_root) }
    private val historyAdapter by lazy { DramaHistoryAdapter(context) }

    /**
     * Nullable because initPager replaces it each time categories load; fragFactory reads tab ids
     * back through it.
     */
    private var pagerAdapter: NewsTabFragPagerAdapter? = null
    /**
     * Changes only in pageChangeListener, and only when the selected page differs from the stored
     * one.
     */
    private var pageIndex = 0
    /**
     * True while the tap guide overlay is on screen; the guide's dismiss listener resets it.
     */
    private var guideShowing = false
    /**
     * Filled by bindPendants; onResume calls refresh() on every entry.
     */
    private val refreshables = ArrayList<IRefreshable>()
    /**
     * Category names in pager order; a SwitchCategoryEvent looks up its page index here.
     */
    private val categories = ArrayList<String>()

    private val categoryName = "drama_center"

    /**
     * The strip starts hidden. updateHistory shows it when items arrive, and onResume shows it if
     * the adapter already holds data.
     */
    private fun initHistory() {
        historyRoot.visibility = View.GONE
        historyRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        historyRecycler.adapter = historyAdapter
        historyRecycler.addItemDecoration(LinearItemDecoration(0, UIUtil.dp2px(8f), 0))
    }

    /**
     * Sizes are converted from dp to pixels so they scale with screen density. A pull ends in
     * onRefresh.
     */
    private fun initRefresh() {
        refreshLayout.refreshHeight = UIUtil.dp2px(50f)
        refreshLayout.pullToRefreshHeight = UIUtil.dp2px(55f)
        refreshLayout.refreshOffset = UIUtil.dp2px(22f)
        refreshLayout.setRefreshView(DPDmtRefreshView(context))
        refreshLayout.setOnRefreshListener { onRefresh() }
    }

    /**
     * Picks the fragment manager for whichever fragment type the proxy wraps. Platform fragments
     * only gained childFragmentManager in API 17 (JELLY_BEAN_MR1), so older devices fall back to
     * fragmentManager. onCategoriesLoaded calls this again to get a fresh adapter.
     */
    private fun initPager() {
        pagerAdapter = if (isV4Support) {
            NewsTabFragPagerAdapter(myActivity, mFragment.childFragmentManager, fragFactory)
        } else {
            val manager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mFragmentApp.childFragmentManager
            } else {
                mFragmentApp.fragmentManager
            }
            NewsTabFragPagerAdapter(myActivity, manager, fragFactory)
        }
        viewPager.adapter = pagerAdapter
    }

    /**
     * Colors are ARGB hex, and selected tabs grow from 14sp to 20sp. setViewPager runs here before
     * any fragments exist, so onCategoriesLoaded binds the tabs again after filling the pager.
     */
    private fun initTabs() {
        tabs.setTabTextColorNormal(Color.parseColor("#66FFFFFF"))
        tabs.setTabTextColorSelected(Color.parseColor("#E6FFFFFF"))
        tabs.textSize = UIUtil.sp2px(14f)
        tabs.textSizeSelected = UIUtil.sp2px(20f)
        tabs.indicatorColor = Color.parseColor("#E64949")
        tabs.bottomDividerColor = Color.parseColor("#161823")
        tabs.setRoundCornor(true)
        tabs.setEnableIndicatorScale(false)
        tabs.indicatorWidth = UIUtil.dp2px(23f)
        tabs.setViewPager(viewPager)
        tabs.setOnPageChangeListener(pageChangeListener)
    }

    /**
     * Wraps a new GuideTapTask in an event and passes it to the default bus; the task lays itself
     * out only when its showGuide is invoked.
     */
    private fun showGuideTap() {
        val task = GuideTapTask()
        EventBus.getDefault().callNeedGuideState(GuideTaskEvent(task))
    }

    override fun bindPresenter() = DramaCenterPresenter()

    override fun getLayoutId(): Any = R.layout.noun_frag_drama_center

    /**
     * Starts three loads whose results come back through onCategoriesLoaded, updateHistory and
     * bindPendants.
     */
    override fun processLogic() {
        super.processLogic()
        mPresenter.loadHistory()
        mPresenter.loadCategories()
        mPresenter.loadPendants()
    }

    /**
     * The pager must have its adapter before initTabs binds the tab strip to it, so the order here
     * matters.
     */
    override fun initView(rootView: View?) {
        initRefresh()
        initPager()
        initTabs()
        initHistory()
        // The safe calls skip any of these views that the layout lacks.
        findById<View>(R.id.noun_drama_center_header_iv_search)?.setOnClickListener(this::onSearchClick)
        findById<View>(R.id.noun_drama_center_header_iv_search_v2)?.setOnClickListener(::onSearchV2Click)
        findById<View>(R.id.noun_drama_center_history_tv_more)?.setOnClickListener(::onHistoryMoreClick)
        findById<View>(R.id.noun_drama_center_history_iv_more)?.setOnClickListener(::onHistoryIconClick)

        // In simple UI, or when uiMode() returns 2, the second search icon replaces the first and
        // both pendant containers are hidden. Otherwise the reverse holds.
        if (BootSettings.settings.features().isSimpleUi() || BootSettings.settings.uiMode() == 2) {
            findById<View>(R.id.noun_drama_center_header_iv_search)?.visibility = View.GONE
            (findById<View>(R.id.noun_drama_center_header_iv_search_v2))?.visibility = View.VISIBLE
            findById<View>(R.id.fl_reward_pendant_wallet_container)?.visibility = View.GONE
            findById<View>(R.id.fl_reward_pendant_level_container)?.visibility = View.GONE
        } else {
            findById<View>(R.id.noun_drama_center_header_iv_search)?.visibility = View.VISIBLE
            (findById<View>(R.id.noun_drama_center_header_iv_search_v2))?.visibility = View.GONE
            findById<View>(R.id.fl_reward_pendant_wallet_container)?.visibility = View.VISIBLE
            findById<View>(R.id.fl_reward_pendant_level_container)?.visibility = View.VISIBLE
        }
    }

    /**
     * Paired with the unregister in onDetach.
     */
    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().registerSubscriber(busListener)
    }

    /**
     * Refreshes every collected pendant and restarts history auto-scroll. It also reveals the
     * history strip if the adapter holds data while the strip is still hidden.
     */
    override fun onResume() {
        super.onResume()
        for (refreshable in refreshables) {
            refreshable.refresh()
        }
        historyAdapter.startAutoScroll(historyRecycler)

        if (historyAdapter.datas.isNotEmpty() && historyRoot.visibility != View.VISIBLE) {
            historyRoot.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Logs a stay-in-category event each time the fragment is hidden.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        val exitEvent = DPDramaLog.obtain(DPDramaLog.DramaEvent.STAY_CATEGORY)
        EventTracker.onEvent(exitEvent)
    }

    /**
     * Sends the same log object twice, first as ENTER_CATEGORY and then, after setEvent re-tags
     * it, as APP_ACTIVATE.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        val enterEvent = DPDramaLog.obtain(DPDramaLog.DramaEvent.ENTER_CATEGORY)
        EventTracker.onEvent(enterEvent)
        enterEvent.setEvent(DPDramaLog.DramaEvent.APP_ACTIVATE)
        EventTracker.onEvent(enterEvent)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregisterSubscriber(busListener)
    }

    /**
     * The names are appended to categories before any check.
     */
    override fun onCategoriesLoaded(list: List<String>) {
        this.categories.addAll(list)
        // The spinner stops before the empty check, so an empty result still ends a refresh.
        refreshLayout.isRefreshing = false
        // An empty list leaves the current pager as it is.
        if (list.isEmpty()) return
        // Each name is used for both Tab arguments.
        val fragments = list.map { NewsPagerSlidingTab.Tab(it, it) }.map { NewsTabFragDelegate(it) }
        initPager()
        // The limit equals the page count, so every category page stays alive. With 5 categories
        // the limit is 5.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.setCurrentItem(0, false)
        pagerAdapter?.setFragments(fragments)
        pagerAdapter?.notifyDataSetChanged()
        // The tabs must be rebound because initPager just replaced the adapter.
        tabs.setViewPager(viewPager)
        CategoryCache.update(list)
    }

    override fun onDramaListResult(isFirstPage: Boolean, isLastPage: Boolean, list: List<DPDrama>) {
    }

    /**
     * A non-empty list replaces all adapter items; an empty list hides the strip instead.
     */
    override fun updateHistory(list: List<DPDrama>) {
        if (list.isNotEmpty()) {
            historyRoot.visibility = View.VISIBLE
            historyAdapter.removeAll()
            historyAdapter.addAll(list)
        } else {
            historyRoot.visibility = View.GONE
        }
    }

    /**
     * Sorts pendants by type, testing the interfaces in order, so a view that implements several
     * goes to the first match. Wallet and level containers are cleared and hold one view each.
     * Cash sign-in and other pendants are appended to their containers. A wallet pendant also
     * requests the tap guide.
     */
    override fun bindPendants(pendantList: List<IPendantView>, refreshablePendants: List<IRefreshable>) {
        this.refreshables.addAll(refreshablePendants)
        for (pendant in pendantList) {
            if (pendant is IWalletPendantView) {
                // Skips this pendant if the container lookup yields null.
                val walletContainer = walletContainer ?: continue
                walletContainer.removeAllViews()
                walletContainer.addView(pendant.view)
                showGuideTap()
            } else if (pendant is ILevelPendantView) {
                val levelContainer = findById<FrameLayout>(R.id.fl_reward_pendant_level_container) ?: continue
                levelContainer.removeAllViews()
                levelContainer.addView(pendant.view)
            } else if (pendant is ITimerPendantView) {
                // Timer pendants are not shown on this page.
            } else if (pendant is ICashSignInPendantView) {
                pendantContainer.addView(pendant.view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                pendantContainer.visibility = View.VISIBLE
            } else {
                // Any remaining pendant types are stacked in the reward container with a 15dp top
                // margin.
                val rewardPendantContainer = findById<LinearLayout>(R.id.noun_reward_pendant_container) ?: continue
                val pendantView = pendant.view
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(0, UIUtil.dp2px(15f), 0, 0)
                rewardPendantContainer.addView(pendantView, params)
                rewardPendantContainer.visibility = View.VISIBLE
            }
        }
    }

    override fun showError() {
    }

    /**
     * Throws if the fragment has no activity.
     */
    override fun getHostActivity(): Activity {
        return myActivity!!
    }

    /**
     * For a SwitchCategoryEvent, indexOf returns -1 for a name that was never loaded, and takeIf
     * drops that value. With categories ["a","b"], the event "b" selects page 1 and the event "c"
     * does nothing.
     */
    private val busListener = object : BusSubscriber {
        override fun onBusEvent(busEvent: BusEvent?) {
            if (busEvent is WalletPendantEvent) {
                walletContainer.childCount
            } else if (busEvent is SwitchCategoryEvent) {
                val index = categories.indexOf(busEvent.category())
                index.takeIf { it >= 0 }?.also { viewPager.setCurrentItem(it) }
            }
        }
    }

    /**
     * The adapter calls this for each page. It builds a DramaCategoryFragment whose arguments
     * carry the tab id of that position and the position itself. The v4 flag decides whether the
     * support or the platform fragment receives the arguments.
     */
    private val fragFactory = NewsTabFragPagerAdapter.FragFactory { v4, position ->
        val ft = DramaCategoryFragment()
        val categoryName = pagerAdapter?.getTab(position)?.id ?: ""
        val args = Bundle()
        args.putString("key_category", categoryName)
        args.putInt("key_position", position)
        if (v4) {
            ft.fragment.arguments = args
        } else {
            ft.fragment2.arguments = args
        }
        ft
    }
    /**
     * Only onPageSelected acts, and it just records a changed position.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            if (pageIndex != position) {
                pageIndex = position

            }
        }
    }

    /**
     * Keyed by GuideRecorder.guideTapKey(); ShowPolicy.ONLY_ONCE is its show policy.
     */
    inner class GuideTapTask : GuideTask() {

        override fun getKey(): String {
            return GuideRecorder.guideTapKey()
        }

        /**
         * Converts the wallet's global rect to guideLayout coordinates by subtracting the
         * container's left and top. For example, with the wallet at left 600 and width 120 and the
         * container at left 0, leftMargin is 600 + 60 - 0 = 660, so the 80dp animation starts at
         * the wallet's horizontal center. The top margin puts it 10dp above the wallet's top.
         */
        override fun showGuide(activity: Activity, endCallback: GuideEndCallback) {
            val guideRect = Rect()
            val containerRect = Rect()
            guideLayout.getGlobalVisibleRect(containerRect)
            walletContainer.getGlobalVisibleRect(guideRect)
            val width = guideRect.right - guideRect.left
            val height = guideRect.bottom - guideRect.top
            // A wallet with no visible area, such as a hidden container, ends the guide at once
            // and does not record it as shown.
            if (width > 0 && height > 0) {
                val view = LottieAnimationView(context)
                view.setAnimation("guide_tap.json")
                view.setImageAssetsFolder("guide_tap_images")
                view.repeatCount = ValueAnimator.INFINITE
                val gp = FrameLayout.LayoutParams(UIUtil.dp2px(80f), UIUtil.dp2px(80f))
                gp.leftMargin = guideRect.left + width / 2 - containerRect.left
                gp.topMargin = guideRect.top - containerRect.top - UIUtil.dp2px(10f)
                view.layoutParams = gp
                guideLayout.removeAllViews()
                guideLayout.addView(view)
                view.playAnimation()
                guideShowing = true
                // Recorded as shown when it appears, not when it is tapped.
                GuideRecorder.setShown(GuideRecorder.guideTapKey(), true)
                // One dismiss listener serves both the animation and the wallet. It removes the
                // overlay, clears the wallet's click listener and intercept flag, and then reports
                // the end.
                val listener = { _: View ->
                    guideLayout.removeAllViews()
                    walletContainer.setOnClickListener(null)
                    guideShowing = false
                    walletContainer.setIntercept(false)
                    endCallback.onGuideEnd(this)
                }
                view.setOnClickListener(listener)
                walletContainer.setOnClickListener(listener)
                walletContainer.setIntercept(true)
            } else {
                endCallback.onGuideEnd(this)
            }
        }

        override fun getShowPolicy(): ShowPolicy {
            return ShowPolicy.ONLY_ONCE
        }
    }

    /**
     * Both search icons send the same tracking call.
     */
    private fun onSearchClick(view: View) {
        DramaEventTracker.onDramaEnterSearch()
    }

    private fun onSearchV2Click(view: View) {
        DramaEventTracker.onDramaEnterSearch()
    }

    /**
     * Both "more" controls send the same log event and the same history tracking call.
     */
    private fun onHistoryMoreClick(view: View) {
        AppLog.onEventV3("home_new_watch_click")
        DramaEventTracker.onEnterHistory()
    }

    private fun onHistoryIconClick(view: View) {
        AppLog.onEventV3("home_new_watch_click")
        DramaEventTracker.onEnterHistory()
    }

    /**
     * Categories reload only with an active network. Otherwise a toast is shown and the spinner is
     * stopped here, because no onCategoriesLoaded call will come to stop it.
     */
    private fun onRefresh() {
        if (NetworkUtils.isActive(ContextHolder.getContext())) {
            mPresenter.loadCategories()
            EventTracker.track("drama_center_refresh")
        } else {
            ToastUtil.show(context, "网络信号差，请检查网络")
            refreshLayout.isRefreshing = false
        }
    }
}
