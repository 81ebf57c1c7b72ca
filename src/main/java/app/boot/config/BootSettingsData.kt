/*
 * Gson model of the boot settings reply. BootSettingsData nests the tab, feature, reward and
 * pendant-page parts, and most of its fields are private behind getter functions. PendantManager
 * reads pendantPages. The detail screen compares the unlock mode only against UNLOCK_MODE_IAA, so
 * any other string unlocks the pay way.
 */
package app.boot.config

import com.google.gson.annotations.SerializedName

/**
 * The boot settings payload (the content of /sp/api/init/boot_settings). Every field has a
 * default, so a payload that leaves one out still parses.
 */
data class BootSettingsData(
    @SerializedName("tab_config") var tabConfig: TabConfig = TabConfig(),
    @SerializedName("app_config") val appConfig: BootAppConfig = BootAppConfig(),
    @SerializedName("features") private val featureSwitches: FeatureSwitches = FeatureSwitches(),
    @SerializedName("ui_mode") private val uiModeValue: Int = 0,
    @SerializedName("reward_mode") private val rewardModeValue: Int = 0,
    @SerializedName("reward_config") private val rewardConfigValue: RewardConfig = RewardConfig(),
    @SerializedName("pendant_pages") val pendantPages: Map<String, List<String>> = emptyMap(),
    @SerializedName("unlock_mode") private val unlockModeValue: String = UNLOCK_MODE_PAY
) {
    /** How the drama detail unlocks episodes: "pay" (balance, buy page) or "iaa" (reward ads). */
    fun unlockMode(): String = unlockModeValue

    fun features(): FeatureSwitches = featureSwitches

    fun uiMode(): Int = uiModeValue

    fun rewardMode(): Int = rewardModeValue

    fun rewardConfig(): RewardConfig = rewardConfigValue

    /**
     * These are the two unlock_mode strings, and a payload without unlock_mode parses as
     * UNLOCK_MODE_PAY.
     */
    companion object {
        const val UNLOCK_MODE_PAY = "pay"
        const val UNLOCK_MODE_IAA = "iaa"
    }
}

/**
 * Tab bar setup: the tabs by name, which tab opens first, and the selected and unselected colours
 * as strings. All of them are empty when the payload leaves them out.
 */
data class TabConfig(
    @SerializedName("tabs") val tabs: List<TabItem> = emptyList(),
    @SerializedName("default_tab_name") val defaultTabName: String = "",
    @SerializedName("color_select") val colorSelect: String = "",
    @SerializedName("color_unselect") val colorUnselect: String = ""
)

data class TabItem(@SerializedName("name") val name: String = "")

/**
 * isSimpleUi is false unless the payload sets simple_ui to true.
 */
data class FeatureSwitches(@SerializedName("simple_ui") private val simpleUi: Boolean = false) {
    fun isSimpleUi(): Boolean = simpleUi
}

/**
 * The reward rate is the share (in percent) of a drama's episode count paid out for watching it.
 */
data class RewardConfig(@SerializedName("reward_rate") private val rate: Int = 0) {
    /**
     * Gives 0 when reward_config or reward_rate is missing.
     */
    fun rewardRate(): Int = rate
}

class AdConfigList

class SkitLoadConfig
