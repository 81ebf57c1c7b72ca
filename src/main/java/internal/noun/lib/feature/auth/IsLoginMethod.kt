/*
 * Bridge method named isLogin. It answers code 1 with data.is_login from LoginManager.isLogin,
 * which is true only while a profile is signed in, not merely when an account exists.
 */
package internal.noun.lib.feature.auth

import android.app.Activity
import internal.noun.lib.feature.account.LoginManager
import internal.noun.lib.feature.bridge.BridgeMethod
import org.json.JSONObject

/**
 * Answers whether a user is signed in.
 */
class IsLoginMethod : BridgeMethod() {
    override fun getName(): String = "isLogin"

    override fun call(activity: Activity?, params: JSONObject): JSONObject {
        return JSONObject().put("code", 1).put("data", JSONObject().put("is_login", LoginManager.isLogin()))
    }
}
