/*
 * Gson model of the sp_api switches. Both the preload switch and the unlock switch read as off
 * when their object or enable field is missing.
 */
package app.boot.config

import com.google.gson.annotations.SerializedName

/**
 * The sp_api part of the boot settings' A/B params: switches for reward preloading and unlocking.
 */
data class SpApiConfig(
    @SerializedName("preload_config") val preloadConfig: PreloadConfig = PreloadConfig(),
    @SerializedName("unlock_config") val unlockConfig: UnlockSwitch = UnlockSwitch()
)

data class PreloadConfig(@SerializedName("enable") private val enable: Boolean = false) {
    fun isEnabled(): Boolean = enable
}

data class UnlockSwitch(@SerializedName("enable") val isEnabled: Boolean = false)
