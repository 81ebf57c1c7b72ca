/*
 * Checks the boot settings fetch against the local server, reading the results through the ApiSp
 * cache key noun_boot_settings_data, BootSettings and LoginManager.
 */
package app.boot.config

import com.alralin.nounsdk.api.utils.ApiSp
import internal.noun.lib.feature.account.LoginManager
import app.StandInServerTest
import app.TestSupport.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BootSettingsTest : StandInServerTest() {

    /** The app's start fetches the boot settings: the account, the A/B config and a cached copy. */
    @Test
    fun startFetchesBootSettingsAndCachesThem() {
        // A cached copy that contains reward_config marks the fetched settings as stored, so the
        // later values are read without waiting.
        await { ApiSp.getInstance("").getString("noun_boot_settings_data", "")!!.contains("reward_config") }
        assertEquals(1, BootSettings.settings.rewardMode())
        assertTrue(BootSettings.spApiConfig.unlockConfig.isEnabled)
        // single() also fails unless the account holds exactly one balance.
        assertEquals(0, LoginManager.getUserAccount()!!.balances.single().balance)
        await { UnlockSettings.config.unlockRecord.unlockFrom == 3 }
    }

    /** The cached copy is in effect at once (empty tabs get the built-in four), then the fetch replaces it. */
    @Test
    fun cachedCopyIsReadFirst() {
        // The copy is written before the request so that requestSettings applies it before
        // returning, as the asserts without a wait require.
        ApiSp.getInstance("").put("noun_boot_settings_data", """{"reward_mode":7,"tab_config":{"tabs":[]}}""")
        BootSettings.requestSettings(object : ResultCallback {
            override fun onFailure() {}
            override fun onError(code: Int, message: String) {}
        })
        assertEquals(7, BootSettings.settings.rewardMode())
        assertEquals(4, BootSettings.settings.tabConfig.tabs.size)
        // 1 is the server's reward mode, the same value the first test reads.
        await { BootSettings.settings.rewardMode() == 1 }
    }
}
