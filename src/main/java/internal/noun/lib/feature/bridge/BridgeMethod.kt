/*
 * Base of the bridge methods: getName is the name a page calls, and call receives the hosting
 * activity (possibly null) and the params.
 */
package internal.noun.lib.feature.bridge

import android.app.Activity
import org.json.JSONObject

/**
 * A method a schema (web) page may call on the app: its name and what it answers.
 */
abstract class BridgeMethod {
    abstract fun getName(): String

    abstract fun call(activity: Activity?, params: JSONObject): JSONObject
}
