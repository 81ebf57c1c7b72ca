/*
 * Holds the latest unlock config parsed from the app init reply. NounApplication passes this
 * object as the callback to fetchAppInitConfig.
 */
package app.boot.config

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * The app-wide unlock settings from the app init config (/sp/api/init/app_init_config):
 * unlockFrom episodes play free, and each verified reward unlocks unlockTo more. Until the config
 * arrives both are 0, so nothing plays unlocked.
 */
object UnlockSettings : JsonCallback {

    /**
     * Volatile and replaced as a whole, so readers on other threads see either the old config or
     * the new one.
     */
    @Volatile
    var config = UnlockConfig()
        private set

    override fun onSuccess(json: JSONObject) {
        // A reply without data.unlock_config keeps the current config.
        val content = json.optJSONObject("data")?.optJSONObject("unlock_config") ?: return
        Gson().fromJson(content.toString(), UnlockConfig::class.java)?.let { config = it }
    }

    override fun onFailure() {
    }

    data class UnlockConfig(@SerializedName("unlock_record") val unlockRecord: UnlockRecord = UnlockRecord())

    data class UnlockRecord(
        @SerializedName("unlock_from") val unlockFrom: Int = 0,
        @SerializedName("unlock_to") val unlockTo: Int = 0
    )
}
