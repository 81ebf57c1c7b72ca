/*
 * Sends events to AppLog.onEventV3. A null params object is sent as an empty JSONObject, and
 * onEvent sends a drama log with no params.
 */
package hub.growth.app.common.base

import com.bytedance.applog.AppLog
import com.bytedance.sdk.dp.DPDramaLog
import org.json.JSONObject

/**
 * The app's event log, handed to the app log SDK.
 */
object EventTracker {

    @JvmStatic
    @JvmOverloads
    fun track(event: String, params: JSONObject? = null) {
        AppLog.onEventV3(event, params ?: JSONObject())
    }

    /** Logs a content SDK drama event under its event's name (e.g. "enter_category"). */
    @JvmStatic
    fun onEvent(log: DPDramaLog) {
        track(log.event.name.lowercase())
    }
}
