/*
 * Robolectric tests of the launcher's drama center. Each test starts NounMainActivity and waits
 * until the server's titles appear in the category list, because that list fills in after setup
 * returns. A click on a row or on the search icon is checked through the intent that the shadow
 * application records. The detail activity is then built from that intent by hand, since
 * Robolectric does not launch it. Rows are found by their exact text with a depth-first search and
 * clicked through their top view inside the list.
 */
package com.alralin.nounsdk.core.center

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.StandInServerTest
import app.TestSupport.await
import com.alralin.nounsdk.core.activity.NounDramaDetailActivity
import com.alralin.nounsdk.core.activity.NounDramaSearchActivity
import com.alralin.nounsdk.core.activity.NounMainActivity
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.sdk.dp.core.business.budrama.DPDramaManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DramaCenterTest : StandInServerTest() {

    /** The launcher shows the center: category tabs and the server's dramas; a row opens the drama, the icon the search. */
    @Test
    fun launcherShowsDramaCenter() {
        val activity = Robolectric.buildActivity(NounMainActivity::class.java).setup().get()
        // A lambda, so each poll looks the list up again instead of keeping a view that may not
        // exist yet.
        val firstPage = { activity.findViewById<View>(R.id.noun_drama_category_rv_list) }
        await { firstPage()?.let { find(it, "The Lighthouse Keeper") } != null }
        assertTrue(texts(activity.window.decorView).contains("mystery"))

        clickRow(firstPage()!!, "The Lighthouse Keeper")
        val detail = shadowOf(activity.application).nextStartedActivity
        assertEquals(NounDramaDetailActivity::class.java.name, detail.component!!.className)
        // With a default of 0, an intent that lacks the extra fails this check as well as one with
        // another id.
        assertEquals(9001L, detail.getLongExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 0))

        activity.findViewById<View>(R.id.noun_drama_center_header_iv_search)!!.performClick()
        assertEquals(NounDramaSearchActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component!!.className)
    }

    /** Watched to episode 3, a drama stays there in the history row after a new start (history read again from storage), and the row reopens it there. */
    @Test
    fun historyRowKeepsTheEpisodeWatched() {
        val center = Robolectric.buildActivity(NounMainActivity::class.java).setup().get()
        await { center.findViewById<View>(R.id.noun_drama_category_rv_list)?.let { find(it, "Night Shift") } != null }
        clickRow(center.findViewById(R.id.noun_drama_category_rv_list)!!, "Night Shift")
        val detail = Robolectric.buildActivity(NounDramaDetailActivity::class.java, shadowOf(center.application).nextStartedActivity).setup().get()
        // Waiting for episode 1 first lets the detail finish its first load before the jump to
        // episode 3.
        await { detail.currentEpisode == 1 }
        detail.playEpisode(3)
        // Sets the private mHistory of the manager singleton to null by reflection, so the next
        // center can't show the episode from what this one kept in memory.
        DPDramaManager::class.java.getDeclaredField("mHistory").apply { isAccessible = true }.set(DPDramaManager.getInstance(), null)

        val again = Robolectric.buildActivity(NounMainActivity::class.java).setup().get()
        await { again.findViewById<View>(R.id.noun_drama_category_rv_list)?.let { find(it, "Night Shift") } != null }
        val history = again.findViewById<View>(R.id.noun_drama_center_history_rv_recycler)!!
        assertTrue(texts(history).contains("观看至第3集"))
        clickRow(history, "Night Shift")
        val reopened = Robolectric.buildActivity(NounDramaDetailActivity::class.java, shadowOf(again.application).nextStartedActivity).setup().get()
        await { reopened.currentEpisode == 3 }
    }

    /** Recreated by the system (a rotation), the launcher shows the center again. */
    @Test
    fun launcherShowsDramaCenterAfterRecreation() {
        val controller = Robolectric.buildActivity(NounMainActivity::class.java).setup()
        // recreate destroys and rebuilds the activity. The list shows again only because
        // NounMainActivity replaces the container's fragment on each create instead of relying on
        // the restored one.
        controller.recreate()
        await { controller.get().findViewById<View>(R.id.noun_drama_category_rv_list)?.let { find(it, "The Lighthouse Keeper") } != null }
    }

    /** Clicks the row of the list that shows the text. */
    private fun clickRow(list: View, text: String) {
        var row: View = find(list, text)!!
        // Climbs from the matching TextView to the list's direct child, the row view, so the click
        // lands on the row itself. The !! above fails the test when no view under the list shows
        // the text.
        while (row.parent !== list) row = row.parent as View
        row.performClick()
    }

    /**
     * Collects the text of every TextView under the view, depth first, so checks can find a label
     * anywhere on screen.
     */
    private fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        if (view is TextView) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals the given one, or null when
     * none does.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
