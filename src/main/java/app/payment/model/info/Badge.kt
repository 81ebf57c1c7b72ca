package app.payment.model.info

/**
 * The small tag shown beside a payment method (e.g. a discount).
 */
class Badge(val text: String)
