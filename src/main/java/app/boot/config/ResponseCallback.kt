/*
 * Receives a backend response, with its data section, full JSON and headers, or a failure.
 */
package app.boot.config

import org.json.JSONObject

interface ResponseCallback {
    fun onFailure()

    fun onSuccess(data: JSONObject, json: JSONObject, headers: Map<String, String>?)
}
