/*
 * Types a query into the search screen, clicks search, and waits for results to be both in the
 * adapter and laid out. It then clicks the first result and checks that the started intent targets
 * the detail screen with id 9001.
 */
package com.alralin.nounsdk.core.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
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
class NounDramaSearchActivityTest : StandInServerTest() {

    /** The screen hosts the content SDK's search; a found drama opens the app's detail screen. */
    @Test
    fun searchResultOpensDramaDetail() {
        val activity = Robolectric.buildActivity(NounDramaSearchActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.ttdp_drama_search_input)!!.setText("Lighthouse")
        activity.findViewById<View>(R.id.ttdp_drama_search_btn)!!.performClick()
        val list = activity.findViewById<RecyclerView>(R.id.ttdp_grid_drama_recycler_view)!!
        // Adapter items alone are not enough, because a click needs a laid-out child view.
        await { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        // The first result is expected to be the lighthouse drama, whose id is 9001.
        list.getChildAt(0).performClick()
        val detail = shadowOf(activity.application).nextStartedActivity
        assertEquals(NounDramaDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(9001L, detail.getLongExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, 0))
    }
}
