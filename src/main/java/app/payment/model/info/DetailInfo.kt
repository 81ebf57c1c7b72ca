package app.payment.model.info

/**
 * The lines a payment row shows under its title.
 */
class DetailInfo(val title: String, val subTitle: String)
