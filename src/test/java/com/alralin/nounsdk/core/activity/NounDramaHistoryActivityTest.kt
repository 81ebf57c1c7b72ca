/*
 * Checks that a drama opened from the center is listed on NounDramaHistoryActivity, and that
 * clicking its row starts the detail screen with the drama's id, 9001 on the server.
 */
package com.alralin.nounsdk.core.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.StandInServerTest
import app.TestSupport.await
import com.alralin.nounsdk.noun_lite.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NounDramaHistoryActivityTest : StandInServerTest() {

    /** A drama opened in the center shows on the history screen, and its row opens it again. */
    @Test
    fun historyShowsOpenedDramaAndOpensIt() {
        val center = Robolectric.buildActivity(NounMainActivity::class.java).setup().get()
        val firstPage = { center.findViewById<RecyclerView>(R.id.noun_drama_category_rv_list) }
        // The list fills in asynchronously, so the row is awaited before clicking.
        await { firstPage()?.let { row(it, "The Lighthouse Keeper") } != null }
        row(firstPage()!!, "The Lighthouse Keeper")!!.performClick()
        // Takes the detail intent off Robolectric's queue, so the later nextStartedActivity
        // returns the history row's intent.
        shadowOf(center.application).nextStartedActivity

        val activity = Robolectric.buildActivity(NounDramaHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.ttdp_favorite_video_recycler_view)!!
        await { row(list, "The Lighthouse Keeper") != null }
        row(list, "The Lighthouse Keeper")!!.performClick()
        val detail = shadowOf(activity.application).nextStartedActivity
        assertEquals(NounDramaDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(9001L, detail.getLongExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 0))
    }

    /** The list's row holding a text view with the text, or null. */
    private fun row(list: RecyclerView, text: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { has(it, text) }

    /**
     * Searches depth-first and is true when the view or any descendant is a TextView with exactly
     * this text.
     */
    private fun has(view: View, text: String): Boolean =
        (view is TextView && view.text.toString() == text) ||
            (view is ViewGroup && (0 until view.childCount).any { has(view.getChildAt(it), text) })
}
