/*
 * Adapter for the drama center's history row that also drives its auto-scroll. startAutoScroll
 * posts a main-thread task that moves one position every SCROLL_INTERVAL ms and wraps to 0 after
 * the last item.
 */
package hub.growth.app.biz.center

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.view.rv2.adapter.BaseAdapter
import com.bytedance.sdk.dp.core.business.view.rv2.base.ItemViewFactory
import drama.card.DramaHistoryItem

/**
 * The drama center's history row: one [DramaHistoryItem] per drama, scrolled on by itself every
 * few seconds while the row is shown.
 */
class DramaHistoryAdapter(context: Context?) : BaseAdapter(ItemViewFactory { data ->
    if (data is DPDrama) DramaHistoryItem(data) else null
}) {
    private val handler = Handler(Looper.getMainLooper())
    private var scrollTask: Runnable? = null

    /** Scrolls the row one item on every [SCROLL_INTERVAL] ms, back to the start after the last. */
    fun startAutoScroll(recyclerView: RecyclerView) {
        // Removing the earlier task first means a repeat call leaves one scroller running, not
        // two.
        scrollTask?.let { handler.removeCallbacks(it) }
        val task = object : Runnable {
            private var position = 0
            override fun run() {
                // A detached list or an empty adapter ends the loop, because the task is not
                // posted again; only another startAutoScroll call restarts it.
                if (!recyclerView.isAttachedToWindow || itemCount == 0) return
                // For example, with 3 items the positions go 1, 2, 0, 1 and so on.
                position = (position + 1) % itemCount
                recyclerView.smoothScrollToPosition(position)
                handler.postDelayed(this, SCROLL_INTERVAL)
            }
        }
        scrollTask = task
        handler.postDelayed(task, SCROLL_INTERVAL)
    }

    companion object {
        const val SCROLL_INTERVAL = 3000L
    }
}
