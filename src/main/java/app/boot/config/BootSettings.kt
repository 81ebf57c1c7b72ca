/*
 * Keeps the process-wide boot settings: a cached copy is loaded from preferences first, then a
 * fresh copy is requested from the server and swapped in when it parses. The adapter bridges the
 * requester and this object. It updates the logged-in user, saves the raw content, applies the
 * sp_api block from the response's extra object, parses the settings and then notifies the caller.
 * settings and settingsJson are only assigned together, so settingsJson is the text that settings
 * was parsed from.
 */
package app.boot.config

import internal.noun.lib.feature.account.LoginManager
import com.google.gson.Gson
import com.alralin.nounsdk.api.utils.ApiSp
import org.json.JSONObject

object BootSettings {
    private const val PREF_KEY_BOOT_SETTINGS = "noun_boot_settings_data"

    /**
     * Starts as an empty BootSettingsData, so readers get defaults until a cached or fetched copy
     * parses.
     */
    var settings = BootSettingsData()
        private set
    var settingsJson = ""
        private set
    /**
     * Replaced only by applyAbConfig, and only when an sp_api object parses.
     */
    var spApiConfig = SpApiConfig()
    var extraJson = ""
        private set

    /**
     * Order matters: the cached copy fills settings synchronously, so readers have data before the
     * asynchronous fetch returns and overwrites it.
     */
    fun requestSettings(callback: ResultCallback) {
        loadFromPrefs()
        fetchRemote(callback)
    }

    private fun fetchRemote(callback: ResultCallback) {
        BootSettingsRequester.fetchBootSettings(BootSettingsCallbackAdapter(callback))
    }

    private fun saveToPrefs(json: String) {
        ApiSp.getInstance("").put(PREF_KEY_BOOT_SETTINGS, json)
    }

    private fun applyAbConfig(extra: JSONObject?) {
        try {
            // Walks extra.ab_config.ab_params, a JSON string, down to its sp_api object. A missing
            // step, an unparsable string or a null Gson result leaves spApiConfig and extraJson
            // unchanged, and any exception is swallowed.
            val abConfig = extra?.optJSONObject("ab_config") ?: return
            val abParams = abConfig.optString("ab_params") ?: return
            val gson = Gson()
            val rootParams = JSONObject(abParams)
            val spApiJson = rootParams.optJSONObject("sp_api")?.toString()
            val config = gson.fromJson(spApiJson, SpApiConfig::class.java) ?: return
            spApiConfig = config
            // Set only after a config was parsed, so it stays paired with spApiConfig.
            extraJson = extra.toString()
        } catch (_: Throwable) {}
    }

    private fun loadFromPrefs() {
        val json = ApiSp.getInstance("").getString(PREF_KEY_BOOT_SETTINGS, "")
        if (!json.isNullOrEmpty()) {
            try {
                val data = Gson().fromJson(json, BootSettingsData::class.java)
                if (data != null) {
                    // A copy without tabs gets the four default tabs, with home_page selected; the
                    // same fallback is applied to fetched settings.
                    if (data.tabConfig.tabs.isEmpty()) {
                        data.tabConfig = TabConfig(
                            tabs = listOf(
                                TabItem("home_page"),
                                TabItem("push_page"),
                                TabItem("money_page"),
                                TabItem("profile_page")
                            ),
                            defaultTabName = "home_page",
                            colorSelect = "#E64949",
                            colorUnselect = "#80EAEAEA"
                        )
                    }
                    settings = data
                    settingsJson = json
                }
            } catch (_: Throwable) {}
        }
    }

    /**
     * Runs on the UI thread, because the requester posts every callback through runInUIThread.
     */
    class BootSettingsCallbackAdapter(private val callback: ResultCallback) : ResponseCallback {
        override fun onSuccess(content: JSONObject, body: JSONObject, headers: Map<String, String>?) {
            // Happens before parsing, so user info is updated even when the settings text later
            // fails to parse.
            LoginManager.updateUserInfo(content.optJSONObject("user_info"), headers)
            val text = content.toString()
            // The raw content is saved before parsing, so the next startup's loadFromPrefs reads
            // this response.
            saveToPrefs(text)
            // The A/B block comes from the whole response body, not from the data section.
            applyAbConfig(body.optJSONObject("extra"))
            try {
                val parsed = Gson().fromJson(text, BootSettingsData::class.java)
                if (parsed != null) {
                    if (parsed.tabConfig.tabs.isEmpty()) {
                        parsed.tabConfig = TabConfig(
                            tabs = listOf(
                                TabItem("home_page"),
                                TabItem("push_page"),
                                TabItem("money_page"),
                                TabItem("profile_page")
                            ),
                            defaultTabName = "home_page",
                            colorSelect = "#E64949",
                            colorUnselect = "#80EAEAEA"
                        )
                    }
                    settings = parsed
                    settingsJson = text
                }
            } catch (_: Throwable) {}
            callback.onFailure()
        }

        /**
         * A failed fetch reaches the caller as code -1 with an empty message; settings keep their
         * cached or default values.
         */
        override fun onFailure() {
            callback.onError(-1, "")
        }
    }
}
