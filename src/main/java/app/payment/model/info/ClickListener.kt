/*
 * A single-method interface, so a Kotlin lambda can implement it.
 */
package app.payment.model.info

import app.payment.model.item.PaymentItem

/**
 * Told when a payment row is chosen.
 */
fun interface ClickListener {
    fun onClick(item: PaymentItem)
}
