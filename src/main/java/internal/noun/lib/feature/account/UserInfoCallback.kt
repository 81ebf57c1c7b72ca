/*
 * LoginHelper answers through this: onSuccess with the profile, or onFail with -1.
 */
package internal.noun.lib.feature.account

interface UserInfoCallback {
    fun onSuccess(userInfo: UserInfo2)

    fun onFail(code: Int, msg: String)
}
