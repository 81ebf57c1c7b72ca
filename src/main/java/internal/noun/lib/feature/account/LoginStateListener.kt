/*
 * LoginManager calls this with true after login and false after logout.
 */
package internal.noun.lib.feature.account

interface LoginStateListener {
    fun onStateChanged(isLogin: Boolean)
}
