/*
 * Drives NounDramaAuthorActivity through sign-in and sign-out, checking which of the login button
 * and the user info layout is visible at each step.
 */
package com.alralin.nounsdk.core.activity

import android.view.View
import android.widget.TextView
import app.StandInServerTest
import com.alralin.nounsdk.noun_lite.R
import com.bytedance.pangrowth.reward.api.RewardSDK
import internal.noun.lib.feature.account.LoginManager
import internal.noun.lib.feature.auth.LogoutMethod
import org.json.JSONObject
import app.TestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NounDramaAuthorActivityTest : StandInServerTest() {

    /** Logged out at start; login shows the account's user, the settings page gets the bridge methods, logout returns. */
    @Test
    fun authorSpaceFollowsLoginState() {
        // Starts logged out whatever LoginManager held, and the wait then makes sure an account
        // exists so the login click can succeed.
        LoginManager.logout()
        await { LoginManager.getUserAccount() != null }
        val activity = Robolectric.buildActivity(NounDramaAuthorActivity::class.java).setup().get()
        val login = activity.findViewById<View>(R.id.noun_btn_wx_login)
        val userInfo = activity.findViewById<View>(R.id.noun_layout_user_info)
        assertEquals(View.VISIBLE, login.visibility)
        assertEquals(View.GONE, userInfo.visibility)
        // The wallet text fills in later, so it is awaited.
        await { activity.findViewById<TextView>(R.id.noun_tv_wallet_number).text.toString() == "0.00元" }

        // The click signs in synchronously, so the user info shows with no wait; 10001 is the
        // server account's id.
        login.performClick()
        assertEquals(View.VISIBLE, userInfo.visibility)
        assertEquals("ID: 10001", activity.findViewById<TextView>(R.id.noun_tv_user_id).text.toString())

        activity.findViewById<View>(R.id.noun_btn_settings).performClick()
        // The settings button opens a schema whose added bridge methods include logout.
        val settings = RewardSDK.openedSchemas().last()
        assertTrue(settings.url.contains("/playlet/page/settings"))
        assertTrue(settings.additionalMethods.contains(LogoutMethod::class.java))

        // Calling the bridge method directly, as the settings page would, signs out and brings the
        // login button back.
        LogoutMethod().call(activity, JSONObject())
        assertEquals(View.VISIBLE, login.visibility)
        activity.findViewById<View>(R.id.noun_btn_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
