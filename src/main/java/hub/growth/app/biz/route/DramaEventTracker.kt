/*
 * Routes drama entries. Each function logs an EventTracker event, then opens its activity from the
 * ContextHolder context in a new task. openDrama also records the drama in DramaRepository before
 * opening the detail screen with the drama id and the unlock mode from BootSettings.
 */
package hub.growth.app.biz.route

import android.content.Intent
import app.boot.config.BootSettings
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.activity.NounDramaHistoryActivity
import com.alralin.nounsdk.core.activity.NounDramaSearchActivity
import com.bytedance.sdk.dp.DPDrama
import core.DramaRepository
import hub.growth.app.common.base.ContextHolder
import hub.growth.app.common.base.EventTracker
import org.json.JSONObject

/**
 * Where the app's drama entries lead: it logs each entry and opens its screen (the drama
 * detail, the search or the history screen).
 */
object DramaEventTracker {

    fun onDramaEnterSearch() {
        EventTracker.track("drama_enter_search")
        start(Intent(ContextHolder.getContext(), NounDramaSearchActivity::class.java))
    }

    fun onEnterHistory() {
        EventTracker.track("drama_enter_history")
        start(Intent(ContextHolder.getContext(), NounDramaHistoryActivity::class.java))
    }

    /** Opens the drama's detail screen from an entry of the content SDK (search, history). */
    fun enterDrama(drama: DPDrama, source: String) {
        // Content SDK entries pass no type, so their event leaves it out.
        openDrama(drama, source)
    }

    /** Logs the entry and opens the drama's detail screen at its episode. */
    fun openDrama(drama: DPDrama, source: String, type: Any? = null) {
        EventTracker.track("drama_enter_detail", JSONObject().apply {
            put("id", drama.id)
            put("source", source)
            // putOpt skips a null type, so the event has a type field only when a type is given.
            putOpt("type", type)
        })
        // Recorded before the activity starts, so findById and the history already hold this copy.
        DramaRepository.addHistory(drama)
        start(
            Intent(ContextHolder.getContext(), NounDramaDetailActivity::class.java)
                .putExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, drama.id)
                .putExtra(NounDramaDetailActivity.EXTRA_UNLOCK_MODE, BootSettings.settings.unlockMode())
        )
    }

    private fun start(intent: Intent) {
        // NEW_TASK is needed because the context may not be an activity, and Android refuses to
        // start an activity from such a context without it.
        ContextHolder.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
