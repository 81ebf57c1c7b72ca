/*
 * Tests episode unlocking on NounDramaDetailActivity against the local server. Each test waits for
 * the account and the unlock config, registers drama 7 in DramaRepository, and opens the screen
 * with an unlock mode. playEpisode then either plays at once, opens a recharge or purchase schema,
 * or waits on a reward video, and currentEpisode shows which of these happened.
 */
package com.alralin.nounsdk.core.activity

import android.content.Intent
import app.StandInServerTest
import app.TestSupport.await
import app.boot.config.BootSettings
import app.boot.config.BootSettingsData
import app.boot.config.ResultCallback
import app.boot.config.UnlockSettings
import app.drama.detail.SkitApi
import app.drama.detail.UnlockCallback
import com.alralin.nounsdk.api.utils.ApiSp
import com.bytedance.pangrowth.reward.api.RewardSDK
import com.bytedance.sdk.dp.DPDrama
import core.DramaRepository
import hub.growth.app.biz.route.DramaEventTracker
import internal.noun.lib.feature.account.LoginManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.server.LocalServer

@RunWith(RobolectricTestRunner::class)
class NounDramaDetailActivityTest : StandInServerTest() {

    /**
     * Ten episodes starting at episode 1, so open() waits for currentEpisode 1.
     */
    private val drama = DPDrama().apply {
        id = 7
        title = "drama 7"
        total = 10
        index = 1
    }

    @Before
    fun bootSettingsArrived() {
        // Both arrive with the start's boot settings fetch, and the unlock value is the same one
        // BootSettingsTest awaits.
        await { LoginManager.getUserAccount() != null && UnlockSettings.config.unlockRecord.unlockFrom == 3 }
        DramaRepository.update(listOf(drama))
    }

    /**
     * Builds the launch intent from the drama id and unlock mode, and returns once the first
     * episode is current.
     */
    private fun open(mode: String): NounDramaDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), NounDramaDetailActivity::class.java)
            .putExtra(NounDramaDetailActivity.EXTRA_DRAMA_ID, drama.id)
            .putExtra(NounDramaDetailActivity.EXTRA_UNLOCK_MODE, mode)
        val activity = Robolectric.buildActivity(NounDramaDetailActivity::class.java, intent).setup().get()
        await { activity.currentEpisode == 1 }
        return activity
    }

    /** With no balance a locked episode opens the recharge page and stays locked. */
    @Test
    fun lockedEpisodeWithoutBalanceOpensRechargePage() {
        val activity = open(BootSettingsData.UNLOCK_MODE_PAY)
        // Episode 5 is locked and the balance is 0, so the recharge page for skit 7 opens and
        // playback stays at episode 1.
        activity.playEpisode(5)
        await { RewardSDK.openedSchemas().lastOrNull()?.url?.contains("/sp/page/recharge?skit_id=7") == true }
        assertEquals(1, activity.currentEpisode)
    }

    /** A balance the client wrongly believes in is refused by the server: the buy page opens instead. */
    @Test
    fun unlockByBalanceIsRefusedWithoutBalance() {
        // 0 means no answer yet, since both error codes these tests expect are non-zero.
        var code = 0
        SkitApi.unlock(7, 4, object : UnlockCallback {
            override fun onSuccess(data: JSONObject?) {}
            override fun onError(code0: Int, msg: String) { code = code0 }
        })
        await { code != 0 }
        assertEquals(4001, code)

        val activity = open(BootSettingsData.UNLOCK_MODE_PAY)
        // Gives only the client a balance of 100 in currency 2. The server still holds none, so it
        // refuses and the purchase page opens.
        LoginManager.updateUserInfo(JSONObject("""{"user_id":10001,"balances":[{"currency":2,"balance":100}]}"""), null)
        activity.playEpisode(4)
        await { RewardSDK.openedSchemas().lastOrNull()?.url?.contains("/sp/page/purchase?skit_id=7") == true }
        assertEquals(1, activity.currentEpisode)
    }

    /** An unlock whose request gets no reply (server unreachable) still answers with an error. */
    @Test
    fun unlockAnswersErrorWhenServerUnreachable() {
        val host = System.getProperty("noun.api.host")
        // Port 1 on loopback is expected to give no reply, and finally restores the host for the
        // remaining tests.
        System.setProperty("noun.api.host", "http://127.0.0.1:1")
        try {
            var code = 0
            SkitApi.unlock(7, 4, object : UnlockCallback {
                override fun onSuccess(data: JSONObject?) {}
                override fun onError(code0: Int, msg: String) { code = code0 }
            })
            await { code != 0 }
            // -1 is the error the client reports when no reply comes.
            assertEquals(-1, code)
        } finally {
            System.setProperty("noun.api.host", host)
        }
    }

    /**
     * With a balance (given by the test), a locked episode is unlocked from it: the server takes the
     * price and the episode plays; with what is left too little, the recharge page opens instead.
     */
    @Test
    fun unlockByBalanceThenRechargeWhenTooLittle() {
        // Waits until the start's fetch has been cached, so that the request below is the one that
        // brings the new balance.
        await { ApiSp.getInstance("").getString("noun_boot_settings_data", "")!!.isNotEmpty() }
        // The server now holds 10, and the refetch copies that into the account.
        LocalServer.get().setBalance(10)
        BootSettings.requestSettings(object : ResultCallback {
            override fun onFailure() {}
            override fun onError(code: Int, message: String) {}
        })
        await { LoginManager.getUserAccount()!!.balances.single().balance == 10 }
        // Opens drama 8 the way the center does, then builds the detail screen from the intent
        // that was started.
        DramaEventTracker.openDrama(DPDrama().apply { id = 8; total = 10; index = 1 }, "category_feed")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(NounDramaDetailActivity::class.java, intent).setup().get()
        await { activity.currentEpisode == 1 }

        // A balance of 10 covers this unlock: the episode plays and AppLog records a vc_unlock.
        // What is left is too little for episode 5, so its recharge page opens instead.
        activity.playEpisode(4)
        await { activity.currentEpisode == 4 }
        assertTrue(ShadowLog.getLogsForTag("AppLog").any { it.msg.contains("\"unlockType\":\"vc_unlock\"") })
        activity.playEpisode(5)
        await { RewardSDK.openedSchemas().lastOrNull()?.url?.contains("/sp/page/recharge?skit_id=8") == true }
        assertEquals(4, activity.currentEpisode)
    }

    /** A reward unlocks only when the video is completed; closing it leaves the page. */
    @Test
    fun rewardUnlocksOnlyWhenVideoCompleted() {
        // In reward mode, a locked episode waits on a reward video instead of playing.
        val activity = open(BootSettingsData.UNLOCK_MODE_IAA)
        activity.playEpisode(4)
        await { RewardSDK.pendingReward() != null }
        assertEquals(1, activity.currentEpisode)

        // Completing the video plays episode 4 at once, and the repository's unlocked count for
        // these arguments becomes 5.
        assertTrue(RewardSDK.completeRewardVideo())
        assertEquals(4, activity.currentEpisode)
        assertEquals(5, DramaRepository.getUnlockedCount(drama, 3, 2))

        activity.playEpisode(6)
        // Closing the video without completing it keeps episode 4 and finishes the screen.
        assertTrue(RewardSDK.closeRewardVideo())
        assertEquals(4, activity.currentEpisode)
        assertTrue(activity.isFinishing)
    }
}
