/*
 * Turns a page name into pendant keys through the boot settings' pendantPages, and keys into views
 * through RewardSDK.createPendant. A request made while the settings JSON is still empty is
 * queued, and onSettingsArrived replays the queue.
 */
package app.boot.config

import android.app.Activity
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IPendantView
import com.bytedance.ug.sdk.luckycat.api.new_pendant.IRefreshable

/**
 * Loads a page's pendants: the page's pendant keys come from the boot settings (pendant_pages),
 * the views from the reward SDK. A page asked for before the boot settings arrived (a first start)
 * is asked for again when they arrive.
 */
object PendantManager {
    private val waiting = ArrayList<Pair<String, StringListCallback>>()

    fun loadPage(page: String, callback: StringListCallback) {
        val keys = BootSettings.settings.pendantPages[page]
        // A queued page also fails now, so the caller gets onFailure at once and may get onSuccess
        // later from the replay.
        if (keys.isNullOrEmpty() && BootSettings.settingsJson.isEmpty()) waiting.add(page to callback)
        if (keys.isNullOrEmpty()) callback.onFailure() else callback.onSuccess(keys)
    }

    /** The boot settings arrived: the pages that asked before them ask again. */
    fun onSettingsArrived() {
        // The list is copied and cleared first because a replayed page that still finds no keys
        // and no settings is queued again, into the cleared list.
        val pages = ArrayList(waiting)
        waiting.clear()
        for ((page, callback) in pages) loadPage(page, callback)
    }

    fun requestPendants(page: String, callback: StringListCallback) = loadPage(page, callback)

    fun fetchPendants(activity: Activity?, scene: String, keys: List<String>, callback: PendantRefreshCallback) {
        if (activity == null) return
        val pendants = keys.mapNotNull { RewardSDK.createPendant(activity, scene, it) }
        callback.onPendantsUpdated(pendants, pendants.filterIsInstance<IRefreshable>())
    }

    fun loadPendants(activity: Activity?, scene: String, keys: List<String>, callback: PendantRefreshCallback) =
        fetchPendants(activity, scene, keys, callback)
}
