/*
 * Lets other pages ask the waiting detail page what it blocked.
 */
package app.callback

import app.drama.detail.SkitInfo

/**
 * The drama detail page now waiting on an unlock: its skit info and the episode that was blocked.
 */
interface DramaBlockListener {
    fun getSkitInfo(): SkitInfo?

    fun getBlockedIndex(): Int?
}
