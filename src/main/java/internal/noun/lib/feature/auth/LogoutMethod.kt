/*
 * Bridge method named logout. It signs out through LoginManager, which notifies listeners only
 * when a user was signed in, and it always answers code 1.
 */
package internal.noun.lib.feature.auth

import android.app.Activity
import internal.noun.lib.feature.account.LoginManager
import internal.noun.lib.feature.bridge.BridgeMethod
import org.json.JSONObject

/**
 * Signs the user out.
 */
class LogoutMethod : BridgeMethod() {
    override fun getName(): String = "logout"

    override fun call(activity: Activity?, params: JSONObject): JSONObject {
        LoginManager.logout()
        return JSONObject().put("code", 1)
    }
}
