/*
 * Keeps an in-memory map of the latest copy of each drama by id, filled by every loaded list and
 * by each opened drama. addHistory also feeds the content SDK's drama history. Unlock counts are
 * stored in ApiSp under SP_NAME, keyed by the drama id as text, with the counts stored as strings.
 */
package core

import com.alralin.nounsdk.api.utils.ApiSp
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager
import com.bytedance.sdk.dp.model.Drama
import java.util.concurrent.ConcurrentHashMap

/**
 * The dramas the app has seen (their latest copy by id), the ones the user opened (most recent
 * first: the content SDK's drama history, which its history page shows too) and how many
 * episodes of each the user has unlocked by reward.
 */
object DramaRepository {
    private const val SP_NAME = "noun_drama_unlock"
    private val latest = ConcurrentHashMap<Long, DPDrama>()

    /** Keeps these copies as the latest of their dramas. */
    fun update(dramas: List<DPDrama>) {
        for (drama in dramas) latest[drama.id] = drama
    }

    /** Keeps the drama as the latest opened one. */
    fun addHistory(drama: DPDrama) {
        // A DPDrama that is not already a Drama is copied into a new one, so the history always
        // gets a Drama; only the six fields listed here are carried over.
        val opened = drama as? Drama ?: Drama().apply {
            id = drama.id
            title = drama.title
            coverImage = drama.coverImage
            status = drama.status
            total = drama.total
            index = drama.index
        }
        // The opened copy also replaces the map entry, so findById returns it until a later list
        // load overwrites it.
        latest[drama.id] = opened
        DPDramaManager.getInstance().addHistory(opened)
    }

    /** The opened dramas: the copies the user opened (with the episode reached), not a later load's. */
    fun history(): List<DPDrama> = DPDramaManager.getInstance().history

    fun findById(id: Long): DPDrama? = latest[id]

    /** The latest copy of the drama (e.g. with the history's episode), or null when none is kept. */
    fun findLatest(drama: DPDrama): DPDrama? = DPDramaManager.getInstance().getHistoryDrama(drama.id) ?: latest[drama.id]

    /**
     * The episodes of the drama that play: the stored count once a reward unlocked some, else the
     * unlockFrom free episodes; never more than the drama has.
     */
    fun getUnlockedCount(drama: DPDrama, unlockFrom: Int, unlockTo: Int): Int {
        val stored = ApiSp.getInstance(SP_NAME).getString(drama.id.toString(), "")?.toIntOrNull()
        // For example, a stored "8" with unlockFrom 3 and total 6 gives max(8, 3) = 8, capped to
        // 6. A missing or non-numeric stored value counts as 0, giving 3. A total of 0 or less
        // leaves the count uncapped.
        val count = maxOf(stored ?: 0, unlockFrom)
        return if (drama.total > 0) count.coerceAtMost(drama.total) else count
    }

    fun setUnlockedCount(dramaId: Long, count: Int) {
        ApiSp.getInstance(SP_NAME).put(dramaId.toString(), count.toString())
    }
}
