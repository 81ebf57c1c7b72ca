/*
 * Holds boot-time app options that Gson maps from snake_case JSON keys, with a default value for
 * each field.
 */
package app.boot.config

import com.google.gson.annotations.SerializedName

data class BootAppConfig(
    @SerializedName("launch_login_style") val launchLoginStyle: String = "normal",
    @SerializedName("max_single_reward") val eachEpisodeReward: Int = 0,
    @SerializedName("disable_reward") val disableReward: Boolean = false,
    @SerializedName("ad_config_list") val adConfigList: AdConfigList = AdConfigList(),
    @SerializedName("skit_load_config") val skitLoadConfig: SkitLoadConfig = SkitLoadConfig()
) {
    companion object
}
