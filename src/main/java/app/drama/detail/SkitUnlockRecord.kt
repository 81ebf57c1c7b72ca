/*
 * Gson model of the unlock_from and unlock_to bounds, both 0 by default.
 */
package app.drama.detail

import com.google.gson.annotations.SerializedName

data class SkitUnlockRecord(
    @SerializedName("unlock_from")
    val unlockFrom: Int = 0,

    @SerializedName("unlock_to")
    val unlockTo: Int = 0
) {
    override fun toString(): String {
        return "SkitUnlockRecord(from=$unlockFrom, to=$unlockTo)"
    }
}
