/*
 * The signed-in profile, which LoginManager.login copies from the account's id, nickname and
 * avatar URL.
 */
package internal.noun.lib.feature.account

/**
 * The signed-in user's profile.
 */
class UserInfo2(private val userId: Long, private val nickName: String, private val avatarUrl: String) {
    fun getUserId(): Long = userId

    fun getNickName(): String = nickName

    fun getAvatarUrl(): String = avatarUrl
}
