package com.alralin.nounsdk.core

import android.app.Application
import android.util.Log
import com.alralin.nounsdk.api.NounSdkConfig
import com.ss.union.game.sdk.core.LGSDKCore
import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback

/**
 * The app's start: builds the [NounSdkConfig] and starts each SDK through its own entry.
 */
class NounApplication : Application() {

    lateinit var config: NounSdkConfig
        private set

    override fun onCreate() {
        super.onCreate()
        config = NounSdkConfig(this, SITE_ID, APP_ID, null, DP_CONFIG_NAME)
        LGSDKCore.init(this, object : LGSdkInitCallback {
            override fun onInitSuccess(deviceId: String?, installId: String?, ssid: String?, userUniqueId: String?) {
                Log.i(TAG, "game SDK ready, device $deviceId")
            }

            override fun onInitFailed(code: Int, message: String?) {
                Log.w(TAG, "game SDK init failed: $code $message")
            }
        })
    }

    companion object {
        private const val TAG = "NounApplication"
        const val SITE_ID = "1"
        const val APP_ID = "1"
        const val DP_CONFIG_NAME = "dp_config.json"
    }
}
