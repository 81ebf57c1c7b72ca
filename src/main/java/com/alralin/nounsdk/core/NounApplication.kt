package com.alralin.nounsdk.core

import android.app.Application
import app.boot.config.BootSettings
import app.boot.config.BootSettingsRequester
import app.boot.config.ResultCallback
import app.boot.config.UnlockSettings
import com.alralin.nounsdk.api.NounSdkConfig
import hub.growth.app.common.base.ContextHolder

/**
 * The app's start: builds the [NounSdkConfig] and starts each SDK through its own entry.
 */
class NounApplication : Application() {

    lateinit var config: NounSdkConfig
        private set

    override fun onCreate() {
        super.onCreate()
        ContextHolder.init(this)
        BootSettings.requestSettings(object : ResultCallback {
            override fun onFailure() {
            }

            override fun onError(code: Int, message: String) {
            }
        })
        BootSettingsRequester.fetchAppInitConfig(UnlockSettings)
        config = NounSdkConfig(this, SITE_ID, APP_ID, null, DP_CONFIG_NAME)
    }

    companion object {
        const val SITE_ID = "1"
        const val APP_ID = "1"
        const val DP_CONFIG_NAME = "dp_config.json"
    }
}
