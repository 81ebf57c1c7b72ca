package app.payment.model.item

import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo

/**
 * One row of the buy page's payment methods.
 */
class PaymentItem(val info: PaymentMethodInfo)
