/*
 * Callback that receives the current pendant views together with their refreshable items after an
 * update.
 */
package app.boot.config

import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

interface PendantRefreshCallback {
    fun onPendantsUpdated(pendants: List<IPendantView>, refreshables: List<IRefreshable>)
}
