/*
 * Drives episode unlocking on the drama detail screen. It fetches the skit info for the opened
 * drama and decides for each episode whether it plays free, plays free for members, is paid from
 * the balance automatically, or needs the buy or recharge web page, then releases the episode
 * through the player callback it was handed. The player calls in through the DramaBlockListener
 * methods and the isNeedBlock checks, and all of them rest on getUnlockStatus and the cached
 * skitInfo. Results from the buy and recharge pages come back as DrawerEndEvent on the event bus,
 * and unlockCallback holds the waiting player callback between the two. attach registers the
 * presenter with the bus and the callback hub and detach removes it, so events reach it only while
 * attached.
 */
package app.drama.detail

import android.widget.Toast
import app.boot.config.AutoUnlockConfig
import app.boot.config.BootSettings
import app.boot.config.PendantManager
import app.boot.config.PendantRefreshCallback
import app.boot.config.StringListCallback
import hub.growth.app.common.bus.BusEvent
import hub.growth.app.common.bus.BusSubscriber
import hub.growth.app.common.bus.EventBus
import app.callback.CallbackHub
import app.callback.DramaBlockListener
import app.event.DrawerEndEvent
import hub.growth.app.common.base.EventTracker
import core.pendant.model.PendantInfo
import internal.noun.lib.feature.account.LoginManager
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.api.utils.NounLogger
import org.json.JSONObject
import web.cache.UrlCache
import kotlin.math.max

class DramaDetailPresenter : PresenterAbstract<DramaDetailContract.DramaDetailView>(),
    DramaDetailContract.DramaDetailPresenter, DramaBlockListener, BusSubscriber {
    /**
     * Cached result of the last fetchSkitInfo, which every unlock decision reads; while it is
     * null, getUnlockStatus answers RECHARGE for every episode.
     */
    private var skitInfo: SkitInfo? = null
    private var drama: DPDrama? = null
    /**
     * Player callback held while the buy or recharge page is open; onBusEvent consumes it, and
     * onPause finishes the screen while it is still set.
     */
    private var unlockCallback: IDPDramaListener.Callback? = null
    /**
     * Scroll time passed to the previous onEpisodeChanged call, -1 before the first one.
     */
    private var lastScrollTime = -1L
    private var currentPage = 1
    /**
     * Index of the episode last reported blocked; a status 4 event retries the unlock for it, but
     * only when it is above 0.
     */
    private var blockedIndex = -1
    /**
     * Set when a bus event could not complete the unlock; the next onPause finishes the screen and
     * resets it.
     */
    private var blocked = false

    /**
     * Pays for the episode from the balance on the server, fetches the skit info again, then
     * releases the player; any server error falls back to the buy page.
     */
    private fun unlockDrama(skitId: Long, index: Int, callback: IDPDramaListener.Callback) {
        mView.showToast("解锁中，请稍后")
        SkitApi.unlock(skitId, index, object : UnlockCallback {
            override fun onSuccess(data: JSONObject?) {
                // The server answers the balance left after it took the price.
                data?.let { LoginManager.updateBalance(skitInfo!!.episodePrice.currency, it.optInt("balance")) }
                // Refetching before onDramaRewardArrived means later status checks read skit info
                // loaded after the purchase.
                fetchSkitInfo(skitId) {
                    trackUnlockType("vc_unlock")
                    callback.onDramaRewardArrived()
                    mView.hideLoading()
                    // The shown amount is 0 when no price is loaded.
                    mView.showPendantInfo(PendantInfo.VcUnlock(skitInfo?.episodePrice?.amount?:0))
                }
            }

            override fun onError(code: Int, msg: String) {
                openBuyPage(callback)
                mView.hideLoading()
            }
        })
    }

    /**
     * Keeps the callback so that the DrawerEndEvent following the page can release the episode; if
     * the browser service is missing, nothing opens but the callback is still kept.
     */
    private fun openBuyPage(callback: IDPDramaListener.Callback) {
        unlockCallback = callback
        val browserService = RewardSDK.browserService()
        browserService?.openSchema(
            mView.getActivity(), SchemaModel.Builder()
                .setUrl(skitInfo!!.purchaseUrl).build()
        )
    }

    /**
     * Same as openBuyPage, but it opens the skit's recharge URL.
     */
    private fun openRechargePage(callback: IDPDramaListener.Callback) {
        unlockCallback = callback
        val browserService = RewardSDK.browserService()
        browserService?.openSchema(
            mView.getActivity(), SchemaModel.Builder()
                .setUrl(skitInfo!!.rechargeUrl).build()
        )
    }

    private fun trackUnlockType(unlockType:String){
        val params = JSONObject()
        params.put("unlockType", unlockType)
        EventTracker.track("video_unlock_type", params)
    }

    /**
     * FREE and MEMBERSHIP_FREE release the episode at once, AUTO_UNLOCK pays from the balance, and
     * BUY and RECHARGE hand the callback to a web page; any other status closes the screen.
     */
    private fun handleUnlockStatus(index: Int, callback: IDPDramaListener.Callback) {
        when (getUnlockStatus(index)) {
            UnlockType.FREE -> {
                callback.onDramaRewardArrived()
            }

            UnlockType.MEMBERSHIP_FREE -> {
                trackUnlockType("vip_unlock")
                callback.onDramaRewardArrived()
                mView.showPendantInfo(PendantInfo.MemberUnlock())
            }

            UnlockType.AUTO_UNLOCK -> {
                unlockDrama(skitInfo!!.skitId, index, callback)
            }

            UnlockType.BUY -> {
                openBuyPage(callback)
            }


            UnlockType.RECHARGE -> {
                openRechargePage(callback)
            }

            else -> {
                mView.finish()
            }
        }

    }

    // Decides how the episode at the given index is unlocked: free, by membership, from the balance or by recharging.
    private fun getUnlockStatus(index: Int): UnlockType {
        val isMember = LoginManager.getUserAccount()?.isMember ?: false
        var result = UnlockType.RECHARGE
        skitInfo?.let {
            // Only the first balance in the price's currency counts; a missing account or currency
            // counts as 0.
            val balance = LoginManager.getUserAccount()?.balances?.filter { e ->
                e.currency == it.episodePrice.currency
            }?.firstOrNull()
            // Example: price 60 and balance 50 give false, so the episode needs RECHARGE unless it
            // is free.
            val sufficientBalance = (balance?.balance ?: 0) >= it.episodePrice.amount
            // when(true) takes the first branch whose condition holds, so order matters. Example:
            // freeCount 5 and unlockTo 8 make index 7 FREE even for a member; index 9 for a member
            // with membershipFreeCount 10 is MEMBERSHIP_FREE.
            result = when (true) {
                (index <= maxOf(it.freeCount, it.skitUnlockRecord.unlockTo)) -> {
                    UnlockType.FREE
                }

                (isMember && index <= it.membershipFreeCount) -> {
                    UnlockType.MEMBERSHIP_FREE
                }

                (sufficientBalance && AutoUnlockConfig.isEnabled) -> {
                    UnlockType.AUTO_UNLOCK
                }

                sufficientBalance -> {
                    UnlockType.BUY
                }

                else -> {
                    UnlockType.RECHARGE
                }
            }
        } ?: run {
            result = UnlockType.RECHARGE
        }
        NounLogger.d("DramaDetailPresenter", "getUnlockStatus $index $result")
        return result
    }
    /**
     * Drops the cached copies of both pages so that the next open loads them fresh; openDrama
     * calls it after new skit info arrives.
     */
    private fun clearUrlCache(){
        skitInfo?.purchaseUrl?.let { UrlCache.clear(it) }
        skitInfo?.rechargeUrl?.let { UrlCache.clear(it) }
    }
    /**
     * Loads in two steps: first the pendant keys for the play page, then the pendant views for
     * those keys, which go to the view; a failed key request is only logged.
     */
    override fun loadPendants() {
        PendantManager.loadPage("play_page", object : StringListCallback {
            override fun onSuccess(pendantKeys: List<String>) {
                PendantManager.fetchPendants(
                    mView?.getActivity(),
                    "drama_feed",
                    pendantKeys,
                    object : PendantRefreshCallback {
                        override fun onPendantsUpdated(
                            pendantList: List<IPendantView>,
                            refreshablePendants: List<IRefreshable>
                        ) {
                            mView?.showPendants(pendantList, refreshablePendants)
                        }
                    }
                )
            }

            override fun onFailure() {
                Logger.d("GetPagePendantRequest onFailed")
            }

        })
    }

    override fun attach(view: DramaDetailContract.DramaDetailView?) {
        super.attach(view)
        EventBus.getDefault().registerSubscriber(this)
        CallbackHub.setListener(this)
    }


    /**
     * Only FREE and MEMBERSHIP_FREE episodes pass the gallery without blocking.
     */
    override fun isNeedBlockForGalary(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenter", "isNeedBlockForGalary")
        return when (getUnlockStatus(index)) {
            UnlockType.FREE -> {
                false
            }

            UnlockType.MEMBERSHIP_FREE -> {
                false
            }

            else -> {
                true
            }
        }
    }

    /**
     * Preloads a reward video only for episodes that would open the buy page, and only when the
     * skit's ad config and the preload setting both allow it; both result callbacks just run the
     * default handling.
     */
    override fun preloadReward(position: Int, current: Long, duration: Long, index: Int) {
        if (getUnlockStatus(index) != UnlockType.BUY) return
        if(skitInfo?.iaaConfig?.isAvailable() != true) {
            return
        }
        if(BootSettings.spApiConfig.preloadConfig.isEnabled().not()) {
            return
        }
        RewardSDK.goReward(
            mView.getActivity(),
            SchemaModel.Builder()
                .setUrl("intent://preload?task_key=unlock_video_no_reward")
                .build(),
            object :IGoRewardCallback(){
                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)
                }

                override fun onSuccess(data: JSONObject?, view: IExposeView?) {
                    super.onSuccess(data, view)
                }
            }

        )
    }

    override fun onResume() {

    }

    override fun openDrama(drama: DPDrama) {
        // Without a logged-in account the screen closes at once after a toast.
        if(LoginManager.getUserAccount() == null) {
            Toast.makeText(mView.context,
                "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
            mView?.finish()
            return
        }
        this.drama = drama
        fetchSkitInfo(drama.id) {
            // Example: 8 unlocked, drama.index 5 and total 20 give 5; 0 unlocked is raised to 1,
            // and the result never exceeds total.
            val unlockCount = minOf(getUnlockedCount(), drama.index).coerceAtLeast(1)
                .coerceAtMost(drama.total)
            mView.showUnlockDialog(drama.id, unlockCount)
            mView?.hideLoading()
            clearUrlCache()
        }
    }

    override fun detach() {
        super.detach()
        EventBus.getDefault().unregisterSubscriber(this)
        CallbackHub.setListener(null)
    }

    override fun getSkitInfo(): SkitInfo? {
        return skitInfo
    }

    // Loads the skit info and runs the callback; on failure the view offers a retry.
    fun fetchSkitInfo(skitId: Long, callback: (() -> Unit)) {
        mView.showToast("加载中")
        SkitApi.queryInfo(skitId, object : SkitInfoCallback {
            override fun onInfo(skitInfo: SkitInfo) {
                // Stored before the login check, so the cache is replaced even when login fails.
                this@DramaDetailPresenter.skitInfo = skitInfo
                // The callback runs only after login is confirmed; otherwise the view gets a retry
                // that starts the fetch over with the same callback.
                LoginManager.requireLogin { ok ->
                    if (ok) {
                        mView.hideLoading()
                        callback()
                    } else {
                        mView.hideLoading()
                        mView.runAfterLogin {
                            fetchSkitInfo(skitId, callback)
                        }
                    }
                }
            }

            override fun onError(code: Int, msg: String) {
                mView.hideLoading()
                mView.runAfterLogin {
                    fetchSkitInfo(skitId, callback)
                }
            }
        })
    }



    /**
     * Status 2 and 3 refresh the info and release the held callback as a currency or ad unlock,
     * status 4 reruns the unlock decision for blockedIndex, status 5 reopens the unlock dialog at
     * episode 1, and any other status marks the screen blocked.
     */
    override fun onBusEvent(event: BusEvent?) {
        if (event is DrawerEndEvent) {
            if (unlockCallback == null) {
                NounLogger.e(
                    "DramaDetailPresenter",
                    "got DramaDrawerEndEvent but no callback? " + event
                )
                return
            }

            if (event.status == 2) {
                // Copied to a local because unlockCallback is cleared at the end of this method,
                // before the asynchronous fetch finishes.
                val c = unlockCallback
                skitInfo?.let {
                    fetchSkitInfo(it.skitId) {
                        trackUnlockType("vc_unlock")
                        c?.onDramaRewardArrived()
                        mView.showPendantInfo(PendantInfo.VcUnlockDone(skitInfo?.episodePrice?.amount ?: 0))
                    }
                } ?: run {
                    Toast.makeText(mView.context,
                        "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                    blocked = true
                }
            } else if (event.status == 3) {
                val c = unlockCallback
                skitInfo?.let {
                    fetchSkitInfo(it.skitId) {
                        c?.onDramaRewardArrived()
                        trackUnlockType("ad_unlock")
                        mView.showPendantInfo(PendantInfo.AdUnlock())
                    }
                }
            } else if (event.status == 4) {
                val c = unlockCallback
                skitInfo?.let {
                    fetchSkitInfo(it.skitId) {
                        if(blockedIndex > 0&& c != null)
                            handleUnlockStatus(blockedIndex, c);
                        else {
                            Toast.makeText(mView.context,
                                "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                            blocked = true
                        }
                    }
                }
            } else if (event.status == 5) {
                val d = drama
                d?.let {
                    fetchSkitInfo(d.id) {
                        mView.showUnlockDialog(d.id, 1)
                        mView?.hideLoading()
                    }
                } ?: run {
                    Toast.makeText(mView.context,
                        "网络错误，请稍后重试", Toast.LENGTH_SHORT).show()
                    blocked = true
                }
            }
            else {
                blocked = true
            }
            // Cleared for every DrawerEndEvent that passed the null check, whatever its status.
            unlockCallback = null
        }
    }

    // Shows the auto-unlock hint when the next episode would be unlocked from the balance.
    override fun onEpisodeChanged(scrollTime: Long, currentTime: Long, page: Int) {
        // Example: lastScrollTime 1000, scrollTime 9000 and currentTime 12000 give 11000 > 5000
        // and 3000 <= 5000, so on an unchanged page the next episode is checked.
        if (currentPage == page && currentTime - lastScrollTime > 5000 && (currentTime - scrollTime) <= 5000) {
            // Skipped on the last episode, since page + 1 would lie past the total.
            if (page != (drama?.total?:0) && getUnlockStatus(page+1) == UnlockType.AUTO_UNLOCK) {
                EventTracker.track("vc_unlock_toast_show")
                mView.showPendantInfo(PendantInfo.AutoUnlockToast(skitInfo?.episodePrice?.amount?:0))
            }
        }
        // Both fields update on every call, whether or not the hint was shown.
        lastScrollTime = scrollTime
        currentPage = page
    }

    /**
     * Returns true only for MEMBERSHIP_FREE; every other status, the paid ones included, gives
     * false.
     */
    override fun isNeedBlockForPlay(index: Int): Boolean {
        return when (getUnlockStatus(index)) {
            UnlockType.FREE -> {
                false
            }

            UnlockType.MEMBERSHIP_FREE -> {
                true
            }

            else -> {
                false
            }
        }
    }

    override fun getBlockedIndex(): Int? {
        return blockedIndex;
    }

    override fun onDramaBlocked(index: Int, callback: IDPDramaListener.Callback) {
        NounLogger.d("DramaDetailPresenter", "onDramaBlocked")
        // Stored before acting so that a later status 4 event can retry this index.
        blockedIndex = index
        handleUnlockStatus(index, callback)

    }

    /**
     * Finishes the screen if a bus event marked it blocked, or if a player callback is still
     * waiting for a page result.
     */
    override fun onPause() {
        if (blocked) {
            mView.finish();
            blocked = false
        }
        if(unlockCallback != null)
            mView.finish();
    }

    /**
     * Takes the highest of the free count, the unlock record and the member free count, whether or
     * not the user is a member, limited to 0..total. Example: 5, 3 and 10 with total 8 give 8;
     * before openDrama the result is 0.
     */
    override fun getUnlockedCount(): Int {
        val d = drama ?: return 0
        return max(
            maxOf(skitInfo?.freeCount ?: 0, skitInfo?.skitUnlockRecord?.unlockTo ?: 0),
            (skitInfo?.membershipFreeCount ?: 0)
        ).coerceAtLeast(0).coerceAtMost(d.total)
    }

    /**
     * Only FREE passes, so membership-free episodes block here, unlike in the gallery check.
     */
    override fun isNeedBlockForUnlock(index: Int): Boolean {
        NounLogger.d("DramaDetailPresenter", "isNeedBlockForUnlock")
        return when (getUnlockStatus(index)) {
            UnlockType.FREE -> {
                 false
            }

            else -> {
              true
            }
        }
    }

    companion object
}
