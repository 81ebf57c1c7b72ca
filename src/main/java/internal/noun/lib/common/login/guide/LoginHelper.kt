/*
 * Answers a sign-in request through the callback on the caller's thread. An existing profile is
 * returned at once; otherwise LoginManager.login is tried, and it succeeds only when an account
 * has arrived.
 */
package internal.noun.lib.common.login.guide

import android.app.Activity
import com.alralin.nounsdk.core.login.guide.GuideStyle
import internal.noun.lib.feature.account.LoginManager
import internal.noun.lib.feature.account.UserInfoCallback

/**
 * Asks the user to sign in. No sign-in service (WeChat) runs on this host: the guide signs in the
 * device's account at once, and fails when the boot settings brought none.
 */
object LoginHelper {

    fun showLoginGuide(activity: Activity, style: GuideStyle, callback: UserInfoCallback) {
        val userInfo = LoginManager.getUserInfo()
        if (userInfo != null) {
            callback.onSuccess(userInfo)
            return
        }
        if (LoginManager.login()) {
            // login has just set the profile, so the non-null assertion holds, and listeners have
            // already been told true.
            callback.onSuccess(LoginManager.getUserInfo()!!)
        } else {
            callback.onFail(-1, "no account")
        }
    }
}
