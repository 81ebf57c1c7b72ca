/*
 * Returns the stored random id. The first time, or whenever the stored value is missing or empty,
 * it makes and saves a UUID, and later calls return that same string.
 */
package app.device

import android.content.Context
import java.util.UUID

/**
 * A random id made once per install and kept in the app's preferences.
 */
object RanIdProvider {
    private const val PREFS = "noun_device_ids"
    private const val KEY = "ran_id"

    fun ranId(context: Context): String? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var id = prefs.getString(KEY, null)
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString()
            prefs.edit().putString(KEY, id).apply()
        }
        return id
    }
}
