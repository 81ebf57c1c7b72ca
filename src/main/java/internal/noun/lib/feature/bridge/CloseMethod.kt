/*
 * Bridge method named close. It finishes the calling activity when one is given and answers code 1
 * either way.
 */
package internal.noun.lib.feature.bridge

import android.app.Activity
import org.json.JSONObject

/**
 * Closes the page that calls it.
 */
class CloseMethod : BridgeMethod() {
    override fun getName(): String = "close"

    override fun call(activity: Activity?, params: JSONObject): JSONObject {
        activity?.finish()
        return JSONObject().put("code", 1)
    }
}
