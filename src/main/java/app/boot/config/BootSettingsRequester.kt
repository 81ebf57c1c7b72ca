/*
 * Sends two init requests to the backend on a ThreadPlus worker and reports each outcome on the UI
 * thread. Both methods take the same path: build the URL, send the request, parse the body as
 * JSON, check it with ApiResult, and call onFailure for an empty body, malformed JSON or an
 * unsuccessful result. fetchBootSettings sends an empty body; fetchAppInitConfig sends
 * identifiers.
 */
package app.boot.config

import app.core.AppContextProvider
import app.device.RanIdProvider
import app.network.ApiClient
import app.network.ApiResult
import app.tracking.RoaIdProvider
import com.bytedance.applog.AppLog
import com.bytedance.ug.sdk.luckycat.utils.thread.ThreadPlus
import org.json.JSONException
import org.json.JSONObject

object BootSettingsRequester {
    fun fetchBootSettings(callback: ResponseCallback) {
        val requestBody = JSONObject()
        // The network call and parsing run off the main thread; only the callbacks are posted
        // back.
        ThreadPlus.submitRunnable {
            val url = ApiClient.buildUrl("/sp/api/init/boot_settings")
            val apiResponse = ApiClient.request(20480, url, requestBody, null)
            val content = apiResponse.content
            if (content.isNotEmpty()) {
                val json = try {
                    JSONObject(content)
                } catch (e: JSONException) {
                    ThreadPlus.runInUIThread { callback.onFailure() }
                    // Leaves the lambda only, after posting the failure, so no second callback
                    // follows.
                    return@submitRunnable
                }
                val result = ApiResult.ApiResultCompanion.parse(json)
                if (!result.isSuccess) {
                    ThreadPlus.runInUIThread { callback.onFailure() }
                } else {
                    val responseData = result.data
                    if (responseData != null) {
                        // Passes the data section, the full parsed response and the headers, which
                        // BootSettings uses for user info and the A/B config.
                        ThreadPlus.runInUIThread { callback.onSuccess(responseData, json, apiResponse.headers) }
                    }
                }
            } else {
                ThreadPlus.runInUIThread { callback.onFailure() }
            }
        }
    }

    fun fetchAppInitConfig(callback: JsonCallback) {
        val requestBody = JSONObject()
        // Identifiers are read on the calling thread before the worker starts. ran_id and roa_id
        // are added only when present, and rap_id is put without such a check.
        requestBody.put("rap_id", AppLog.getDid())
        val ranId = RanIdProvider.ranId(AppContextProvider.context)
        if (!ranId.isNullOrBlank()) {
            requestBody.put("ran_id", ranId)
        }
        val roaId = RoaIdProvider.roaId()
        if (roaId.isNotEmpty()) {
            requestBody.put("roa_id", roaId)
        }
        ThreadPlus.submitRunnable {
            val url = ApiClient.buildUrl("/sp/api/init/app_init_config")
            val apiResponse = ApiClient.request(20480, url, requestBody, null)
            val content = apiResponse.content
            if (content.isNotEmpty()) {
                val json = try {
                    JSONObject(content)
                } catch (e: JSONException) {
                    ThreadPlus.runInUIThread { callback.onFailure() }
                    return@submitRunnable
                }
                val result = ApiResult.ApiResultCompanion.parse(json)
                if (!result.isSuccess) {
                    ThreadPlus.runInUIThread { callback.onFailure() }
                } else {
                    val responseData = result.data
                    if (responseData != null) {
                        // Unlike fetchBootSettings, this hands over the whole response JSON rather
                        // than its data section.
                        ThreadPlus.runInUIThread { callback.onSuccess(json) }
                    }
                }
            } else {
                ThreadPlus.runInUIThread { callback.onFailure() }
            }
        }
    }
}
