/*
 * Keeps the auto-unlock switch in the default ApiSp file under one key, and a missing entry reads
 * as on.
 */
package app.boot.config

import com.alralin.nounsdk.api.utils.ApiSp

/**
 * The user's choice to unlock episodes from the balance without asking; on unless switched off.
 */
object AutoUnlockConfig {
    private const val KEY = "noun_auto_unlock_enabled"

    var isEnabled: Boolean
        get() = ApiSp.getInstance("").getBoolean(KEY, true)
        set(value) = ApiSp.getInstance("").put(KEY, value)
}
