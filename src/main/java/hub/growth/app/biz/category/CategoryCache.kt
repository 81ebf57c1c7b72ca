/*
 * Stores the category names as one JSON array string in ApiSp. get parses it back in the same
 * order and returns an empty list when nothing is stored.
 */
package hub.growth.app.biz.category

import com.alralin.nounsdk.api.utils.ApiSp
import org.json.JSONArray

/**
 * The drama center's last loaded categories, kept across launches for when a load fails.
 */
object CategoryCache {
    private const val KEY = "noun_drama_categories"

    fun update(list: List<String>) {
        ApiSp.getInstance("").put(KEY, JSONArray(list).toString())
    }

    fun get(): List<String> {
        val text = ApiSp.getInstance("").getString(KEY, "") ?: ""
        if (text.isEmpty()) return emptyList()
        val array = JSONArray(text)
        return (0 until array.length()).map { array.optString(it) }
    }
}
