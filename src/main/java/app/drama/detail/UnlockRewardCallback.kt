/*
 * Handles the result of the reward flow started by onDramaBlocked. On failure it closes the detail
 * screen through the presenter's view and logs the code and message. On success it raises the
 * stored unlocked count for the drama and tells the drama SDK that the reward has arrived.
 */
package app.drama.detail

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.ug.sdk.luckycat.api.callback.IGoRewardCallback
import com.bytedance.ug.sdk.luckycat.api.view.IExposeView
import com.alralin.nounsdk.api.utils.NounLogger
import core.DramaRepository
import org.json.JSONObject

class UnlockRewardCallback(
    private val drama: DPDrama,
    private val presenter: DramaDetailPresenterImpl,
    private val callback: IDPDramaListener.Callback
) : IGoRewardCallback() {
    override fun onFail(code: Int, msg: String?) {
        super.onFail(code, msg)
        DramaDetailPresenterImpl.viewOf(presenter).finish()
        NounLogger.e("DramaDetailPresenterIAA", "drama unlock failed, code = $code, message = $msg")
    }

    override fun onSuccess(extra: JSONObject?, exposeView: IExposeView?) {
        super.onSuccess(extra, exposeView)
        // The new count is the current count plus unlockTo, so with 5 unlocked and unlockTo 3, 8
        // is stored. It is written before onDramaRewardArrived, so block checks made after that
        // call see it.
        DramaRepository.setUnlockedCount(
            drama.id,
            DramaRepository.getUnlockedCount(
                drama, DramaDetailPresenterImpl.unlockFromOf(presenter), DramaDetailPresenterImpl.unlockToOf(
                    presenter
                )
            ) + DramaDetailPresenterImpl.unlockToOf(presenter)
        )
        callback.onDramaRewardArrived()
    }
}
