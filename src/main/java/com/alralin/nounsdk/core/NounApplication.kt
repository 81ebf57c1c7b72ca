package com.alralin.nounsdk.core

import android.app.Application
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
        config = NounSdkConfig(this, SITE_ID, APP_ID, null, DP_CONFIG_NAME)
    }

    companion object {
        const val SITE_ID = "1"
        const val APP_ID = "1"
        const val DP_CONFIG_NAME = "dp_config.json"
    }
}
