/*
 * Callback for requests whose reply is handed over as one JSONObject.
 */
package app.boot.config

import org.json.JSONObject

/**
 * Receives a whole response body, or onFailure when none arrived.
 */
interface JsonCallback {
    fun onFailure()

    fun onSuccess(json: JSONObject)
}
