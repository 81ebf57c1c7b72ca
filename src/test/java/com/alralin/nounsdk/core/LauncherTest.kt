/*
 * Runs the app's NounApplication and NounMainActivity under Robolectric and polls the visible view
 * texts until the start has settled. It then prints those texts and checks two expected texts and
 * a single guide view.
 */
package com.alralin.nounsdk.core

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.StandInServerTest
import app.TestSupport
import com.alralin.nounsdk.core.activity.NounMainActivity
import com.alralin.nounsdk.noun_lite.R
import com.ss.union.game.sdk.core.LGSDKCore
import hub.growth.app.common.guide.GuideRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Starts the app as its host does (the Application, then the launcher activity) with the stand-in
 * server and prints what the screen shows; README's start command runs this test. A first start
 * (a sandbox of its own, by its Config): the game SDK's init succeeds, and the center's pendants
 * and tap guide come once the boot settings arrive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.alralin.nounsdk.core"])
class LauncherTest : StandInServerTest() {

    @Test
    fun startsAndShowsScreen() {
        val app = RuntimeEnvironment.getApplication() as NounApplication
        assertEquals(app, app.config.context)
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(NounMainActivity::class.java).setup().get()
        val texts = ArrayList<String>()
        TestSupport.await {
            // The list is cleared on each poll so it holds only the latest view tree.
            texts.clear()
            collect(activity.window.decorView, texts)
            // Three signals must all hold: a text containing 集, a successful game SDK init, and
            // the tap guide recorded as shown in GuideRecorder.
            texts.any { it.contains("集") } && LGSDKCore.isSdkInitSuccess() && GuideRecorder.isShown(GuideRecorder.guideTapKey())
        }
        println("== screen: " + activity.javaClass.simpleName)
        texts.forEach { println(it) }
        println("== game SDK init: success")
        assertTrue(texts.contains("Noun Drama"))
        assertTrue(texts.contains("Lv.1"))
        // Exactly one view sits in the guide layout once the tap guide has shown.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.noun_guide_lottie_layout)!!.childCount)
    }

    private fun collect(view: View, out: MutableList<String>) {
        // A view that is not VISIBLE ends the walk down its branch, so hidden subtrees add
        // nothing, and empty texts are skipped.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
