/*
 * Keeps page bodies per URL in a concurrent map, and clear removes one URL's entry.
 */
package web.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * Pages kept by URL so a web page opens at once; clear drops one so it loads fresh.
 */
object UrlCache {
    private val pages = ConcurrentHashMap<String, String>()

    fun clear(url: String) {
        pages.remove(url)
    }
}
