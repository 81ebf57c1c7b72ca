/*
 * Gson model of an episode price with a currency code and an amount, which default to 2 and 0.
 */
package app.drama.detail

import com.google.gson.annotations.SerializedName

data class EpisodePrice(
    @SerializedName("currency")
    val currency: Int = 2,

    @SerializedName("amount")
    val amount: Int = 0,
) {
    override fun toString(): String {
        return "EposidePrice(currency=$currency, amount=$amount)"
    }
}
