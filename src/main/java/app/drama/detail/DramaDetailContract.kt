/*
 * Defines the view and presenter pair for the drama detail screen. The view exposes screen actions
 * such as finishing, showing the unlock dialog, toasts and pendants, and running work after login.
 * The presenter answers whether an episode position must be blocked, runs the reward unlock and
 * preload flows, loads pendants and receives lifecycle calls. A presenter is bound to its view
 * through attach before it uses it.
 */
package app.drama.detail

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.core.business.base.BaseContract
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable
import core.pendant.model.PendantInfo

interface DramaDetailContract {

    interface DramaDetailView : BaseContract.BaseView {

        fun finish()

        fun getActivity(): Activity

        val context: Context

        fun showUnlockDialog(dramaId: Long, episodeIndex: Int)

        fun hideLoading()

        fun showToast(toast: String)

        /**
         * 显示流量位内容
         */
        fun showPendants(
            pendants: List<IPendantView>,
            refreshablePendants: List<IRefreshable>
        )

        /**
         * 显示流量位信息
         */
        fun showPendantInfo(info: PendantInfo)

        /**
         * 执行登录后的任务
         */
        fun runAfterLogin(runnable: () -> Unit)

    }

    interface DramaDetailPresenter : BaseContract.BasePresenter<DramaDetailView> {

        fun isNeedBlockForPlay(albumCounter: Int): Boolean

        fun preloadReward(
            playProgress: Int,
            dramaId: Long,
            vid: Long,
            percent: Int
        )

        /**
         * The implementation hands this callback to UnlockRewardCallback, which calls
         * onDramaRewardArrived once the reward succeeds.
         */
        fun onDramaBlocked(position: Int, listener: IDPDramaListener.Callback)

        fun onEpisodeChanged(dramaId: Long, vid: Long, position: Int)

        fun isNeedBlockForGalary(position: Int): Boolean

        fun openDrama(drama: DPDrama)

        fun isNeedBlockForUnlock(position: Int): Boolean

        fun onResume()

        fun onPause()

        fun getUnlockedCount(): Int
        fun loadPendants()

    }
}
