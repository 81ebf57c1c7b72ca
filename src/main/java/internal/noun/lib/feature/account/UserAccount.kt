/*
 * An account snapshot with read-only properties. LoginManager replaces the whole object on every
 * change, and Balance pairs a currency code with its amount.
 */
package internal.noun.lib.feature.account

/**
 * The app's account for this device (from the boot settings' user_info): membership and the
 * balance in each currency.
 */
class UserAccount(val userId: Long, val nickName: String, val avatarUrl: String, val isMember: Boolean, val balances: List<Balance>) {
    class Balance(val currency: Int, val balance: Int)
}
