/*
 * Wraps the API's JSON envelope. parse reads it leniently: a missing code becomes -1 and counts as
 * failure, and a missing message or data becomes null.
 */
package app.network

import org.json.JSONObject

/**
 * The envelope of the app's API replies: {"code": 0, "message": "...", "data": {...}}; code 0 is
 * success.
 */
class ApiResult(val code: Int, val message: String?, val data: JSONObject?) {

    val isSuccess: Boolean
        get() = code == 0

    companion object ApiResultCompanion {
        fun parse(json: JSONObject): ApiResult {
            return ApiResult(json.optInt("code", -1), json.optString("message", null), json.optJSONObject("data"))
        }
    }
}
