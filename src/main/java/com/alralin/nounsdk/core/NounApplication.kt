/*
 * Process start-up. It sets the context holder, asks for the boot settings and the app init
 * config, then starts the game SDK and the content SDK. The boot settings callback wakes
 * PendantManager so that pages which asked too early retry. UnlockSettings receives the app init
 * reply.
 */
package com.alralin.nounsdk.core

import android.app.Application
import android.util.Log
import app.boot.config.BootSettings
import app.boot.config.BootSettingsRequester
import app.boot.config.PendantManager
import app.boot.config.ResultCallback
import app.boot.config.UnlockSettings
import com.alralin.nounsdk.api.NounSdkConfig
import com.ss.union.game.sdk.core.LGSDKCore
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPSdkConfig
import hub.growth.app.common.base.ContextHolder

/**
 * The app's start: builds the [NounSdkConfig] and starts each SDK through its own entry.
 */
class NounApplication : Application() {

    /**
     * Set in onCreate; reading it earlier throws, as with any unset lateinit.
     */
    lateinit var config: NounSdkConfig
        private set

    override fun onCreate() {
        super.onCreate()
        // This comes first because ApiSp and AppContextProvider read their context from
        // ContextHolder.
        ContextHolder.init(this)
        BootSettings.requestSettings(object : ResultCallback {
            // BootSettings reports here that the settings arrived.
            override fun onFailure() {
                PendantManager.onSettingsArrived()
            }

            override fun onError(code: Int, message: String) {
            }
        })
        BootSettingsRequester.fetchAppInitConfig(UnlockSettings)
        config = NounSdkConfig(this, SITE_ID, APP_ID, null, DP_CONFIG_NAME)
        LGSDKCore.init(this, object : LGSdkInitCallback {
            override fun onInitSuccess(deviceId: String?, installId: String?, ssid: String?, userUniqueId: String?) {
                Log.i(TAG, "game SDK ready, device $deviceId")
            }

            override fun onInitFailed(code: Int, message: String?) {
                Log.w(TAG, "game SDK init failed: $code $message")
            }
        })
        // DPSdk.init must run before DPSdk.start, because a start without a config only reports
        // failure to its listener.
        DPSdk.init(this, config.appId, DPSdkConfig.Builder().debug(config.debug).siteId(config.siteId)
            .configName(config.dpConfigName).build())
        // With a null listener, the outcome of the start is not reported anywhere.
        DPSdk.start(null)
    }

    companion object {
        private const val TAG = "NounApplication"
        const val SITE_ID = "1"
        const val APP_ID = "1"
        const val DP_CONFIG_NAME = "dp_config.json"
    }
}
