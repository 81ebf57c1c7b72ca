/*
 * Receives loaded pendant views from PendantManager and forwards them to the presenter's view,
 * doing nothing when no view is attached.
 */
package app.drama.detail

import app.boot.config.PendantRefreshCallback
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

class PendantListCallback(private val presenter: DramaDetailPresenterImpl) : PendantRefreshCallback {
    override fun onPendantsUpdated(
        pendantViews: List<IPendantView>,
        refreshablePendants: List<IRefreshable>
    ) {
        DramaDetailPresenterImpl.viewOf(presenter)?.showPendants(
            pendantViews, refreshablePendants
        )
    }
}
