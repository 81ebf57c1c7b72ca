/*
 * Holds the account from the boot settings and the signed-in profile, each as one volatile
 * reference that is replaced whole. updateUserInfo and updateBalance rebuild the account. login
 * copies the account into a profile and logout drops that profile, and each of them tells the
 * listeners. isLogin depends only on the profile, so an account can exist while the user is logged
 * out.
 */
package internal.noun.lib.feature.account

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The account and sign-in state. The account comes with the boot settings; sign-in starts logged
 * out and changes through [login] and [logout].
 */
object LoginManager {
    private val listeners = CopyOnWriteArrayList<LoginStateListener>()

    @Volatile
    private var account: UserAccount? = null

    @Volatile
    private var userInfo: UserInfo2? = null

    fun getUserAccount(): UserAccount? = account

    fun isLogin(): Boolean = userInfo != null

    fun getUserInfo(): UserInfo2? = userInfo

    fun addLoginStateListener(listener: LoginStateListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeLoginStateListener(listener: LoginStateListener) {
        listeners.remove(listener)
    }

    /** Answers at once whether a user is signed in. */
    fun requireLogin(callback: (Boolean) -> Unit) {
        callback(isLogin())
    }

    /**
     * Takes the account from the boot settings' user_info; a missing one leaves the account as
     * it is.
     */
    fun updateUserInfo(userInfo: JSONObject?, headers: Map<String, String>?) {
        if (userInfo == null) return
        // Missing fields fall back to JSON defaults, and balance entries that are not objects are
        // skipped. For example, {"user_id":10001,"balances":[{"currency":2,"balance":100}]} gives
        // user 10001, an empty nickname, no membership and one balance of 100 in currency 2.
        val balances = ArrayList<UserAccount.Balance>()
        val array = userInfo.optJSONArray("balances")
        if (array != null) {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                balances.add(UserAccount.Balance(item.optInt("currency"), item.optInt("balance")))
            }
        }
        account = UserAccount(
            userInfo.optLong("user_id"),
            userInfo.optString("nick_name"),
            userInfo.optString("avatar_url"),
            userInfo.optBoolean("is_member"),
            balances
        )
    }

    /** Keeps the balance the server answered (e.g. after an unlock) in the currency. */
    fun updateBalance(currency: Int, balance: Int) {
        // Drops the currency's old entry and appends the new one, so [(1,5),(2,0)] updated with
        // (2,10) becomes [(1,5),(2,10)]. The call does nothing before an account exists.
        val current = account ?: return
        account = UserAccount(current.userId, current.nickName, current.avatarUrl, current.isMember,
            current.balances.filter { it.currency != currency } + UserAccount.Balance(currency, balance))
    }

    /** Signs the account's user in; false when there is no account yet. */
    fun login(): Boolean {
        // Calling it while already signed in replaces the profile and notifies true again.
        val current = account ?: return false
        userInfo = UserInfo2(current.userId, current.nickName, current.avatarUrl)
        notifyState(true)
        return true
    }

    fun logout() {
        // When already logged out it returns without notifying anyone.
        if (userInfo == null) return
        userInfo = null
        notifyState(false)
    }

    private fun notifyState(isLogin: Boolean) {
        // Listeners run on the caller's thread.
        for (listener in listeners) listener.onStateChanged(isLogin)
    }
}
