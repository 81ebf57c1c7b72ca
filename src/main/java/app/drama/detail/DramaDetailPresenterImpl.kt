/*
 * Presenter for the drama detail screen that decides which episode positions are locked by
 * comparing them with the unlocked count kept in DramaRepository, bounded by values from
 * UnlockSettings. A blocked episode goes through RewardSDK with UnlockRewardCallback, which raises
 * that count, and a reward is preloaded near the end of the last unlocked episode. Attaching
 * registers on the EventBus and detaching unregisters. Pendants come from PendantManager and reach
 * the view through PendantListCallback.
 */
package app.drama.detail

import app.drama.detail.DramaDetailContract.DramaDetailPresenter
import app.drama.detail.DramaDetailContract.DramaDetailView
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.sdk.dp.core.business.base.PresenterAbstract
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.SchemaModel
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.bytedance.ug.sdk.luckycat.utils.Logger
import com.alralin.nounsdk.api.utils.NounLogger
import core.DramaRepository
import hub.growth.app.common.bus.BusEvent
import hub.growth.app.common.bus.BusSubscriber
import hub.growth.app.common.bus.EventBus
import app.boot.config.BootSettings
import app.boot.config.PendantManager
import app.boot.config.StringListCallback
import app.boot.config.UnlockSettings
import org.json.JSONObject

/**
 * The drama may be null: then every block check returns true, the unlocked count is 0 and both
 * reward flows return at once.
 */
class DramaDetailPresenterImpl(private val drama: DPDrama?) : PresenterAbstract<DramaDetailView>(),
    DramaDetailPresenter, BusSubscriber {

    public override fun isNeedBlockForPlay(albumCounter: Int): Boolean {
        return false
    }

    public override fun onEpisodeChanged(dramaId: Long, vid: Long, position: Int) {

    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    /**
     * 播放到最后一集已解锁分集且进度达到 99% 时，预加载一次广告权益
     */
    override fun preloadReward(
        playProgress: Int,
        dramaId: Long,
        vid: Long,
        position: Int
    ) {
        if (drama == null) return
        // Preloads only when the current position equals the unlocked count and progress is at
        // least 99: with 5 episodes unlocked, position 5 at 99 passes, while position 4 or
        // progress 98 returns.
        val get = if (position == DramaRepository.getUnlockedCount(
                drama,
                getUnlockFrom(),
                getUnlockTo()
            ) && playProgress >= 99
        ) {
            drama
        } else {
            null
        } ?: return
        // The preload also needs the unlock config to be enabled; its success and failure go only
        // to the base callback.
        if (BootSettings.spApiConfig.unlockConfig.isEnabled) {
            val activity = mView.getActivity()
            val schema = SchemaModel.Builder()
                .setUrl("intent://preload?task_key=unlock_video")
                .build()
            RewardSDK.goReward(activity, schema, object : IGoRewardCallback() {
                override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
                    super.onSuccess(extra, exposeView)
                }

                override fun onFail(code: Int, msg: String?) {
                    super.onFail(code, msg)
                }
            })
        }
    }

    public override fun onDramaBlocked(position: Int, listener: IDPDramaListener.Callback) {
        NounLogger.d("DramaDetailPresenterIAA", "onDramaBlocked")
        if (drama == null) return
        // Assumes a view is attached; a detached presenter would fail here.
        val activity = mView.getActivity()
        // The requested unlock_count is the configured unlockTo, the same amount
        // UnlockRewardCallback adds to the stored count on success.
        val schema = SchemaModel.Builder()
            .setUrl("intent://get_reward?task_key=unlock_video&unlock_count=${getUnlockTo()}&disable_reward=${BootSettings.settings.appConfig.disableReward}")
            .build()
        RewardSDK.goReward(activity, schema, UnlockRewardCallback(drama, this, listener))
    }

    public override fun isNeedBlockForGalary(position: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForGalary")
        // Positions past the unlocked count are blocked, so with 3 unlocked, position 3 plays and
        // position 4 is blocked.
        return if (drama == null) true else position > DramaRepository.getUnlockedCount(
            drama,
            getUnlockFrom(),
            getUnlockTo()
        )
    }

    public override fun openDrama(drama: DPDrama) {
        mView.showUnlockDialog(drama.id, drama.index)
    }

    /**
     * Uses the same rule as isNeedBlockForGalary.
     */
    public override fun isNeedBlockForUnlock(position: Int): Boolean {
        NounLogger.d("DramaDetailPresenterIAA", "isNeedBlockForUnlock")
        return if (drama == null) true else position > DramaRepository.getUnlockedCount(
            drama,
            getUnlockFrom(),
            getUnlockTo()
        )
    }

    override fun getUnlockedCount(): Int {
        if (drama == null) return 0
        return DramaRepository.getUnlockedCount(
            drama,
            getUnlockFrom(),
            getUnlockTo()
        )
    }

    override fun loadPendants() {
        // Pendants are requested for the play page, and the returned list is then loaded for the
        // drama feed; failure is only logged and the view gets nothing.
        PendantManager.requestPendants(
            "play_page",
            object : StringListCallback {
                override fun onSuccess(data: List<String>) {
                    // mView is read only when the request succeeds, so the activity passed is null
                    // if no view is attached by then.
                    PendantManager.loadPendants(
                        mView?.getActivity(),
                        "drama_feed",
                        data,
                        PendantListCallback(this@DramaDetailPresenterImpl)
                    )
                }

                override fun onFailure() {
                    Logger.d("GetPagePendantRequest onFailed")
                }

            })
    }

    public override fun attach(view: DramaDetailView?) {
        attachView(view)
    }

    /**
     * Registers this presenter on the default EventBus after the base attach; detach undoes both,
     * so each attach should be paired with a detach.
     */
    public fun attachView(view: DramaDetailView?) {
        super.attach(view)
        EventBus.getDefault().registerSubscriber(this)
    }

    public override fun detach() {
        super.detach()
        EventBus.getDefault().unregisterSubscriber(this);
    }

    public override fun onBusEvent(event: BusEvent?) {

    }

    private fun getUnlockFrom(): Int {
        return UnlockSettings.config.unlockRecord.unlockFrom
    }

    private fun getUnlockTo(): Int {
        return UnlockSettings.config.unlockRecord.unlockTo
    }

    /**
     * Exposes the private unlock bounds and the view to PendantListCallback and
     * UnlockRewardCallback, which hold this presenter.
     */
    companion object {
        fun unlockFromOf(presenter: DramaDetailPresenterImpl) = presenter.getUnlockFrom()
        fun unlockToOf(presenter: DramaDetailPresenterImpl) = presenter.getUnlockTo()
        fun viewOf(presenter: DramaDetailPresenterImpl) = presenter.mView
    }
}
