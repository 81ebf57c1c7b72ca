/*
 * Bridge method named commonParams. It fills data with the calling activity's package name and
 * installed version name, adds user_id, and answers code 1 with that data.
 */
package internal.noun.lib.feature.bridge

import android.app.Activity
import internal.noun.lib.feature.account.LoginManager
import org.json.JSONObject

/**
 * Answers the app's common params: the app's package and version, and the user's id.
 */
class CommonParamsMethod : BridgeMethod() {
    override fun getName(): String = "commonParams"

    override fun call(activity: Activity?, params: JSONObject): JSONObject {
        val data = JSONObject()
        // Without an activity, data holds only user_id.
        if (activity != null) {
            data.put("package", activity.packageName)
            data.put("version_name", activity.packageManager.getPackageInfo(activity.packageName, 0).versionName)
        }
        // The id is taken from the account, not the signed-in profile, so it is reported even
        // while logged out; it is 0 when no account has arrived yet.
        data.put("user_id", LoginManager.getUserAccount()?.userId ?: 0L)
        return JSONObject().put("code", 1).put("data", data)
    }
}
