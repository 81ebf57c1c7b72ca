/*
 * Gives a RecyclerView row for a payment method four nullable, mutable slots and an open bind hook
 * that subclasses override to draw the row.
 */
package app.payment.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import app.payment.model.info.Badge
import app.payment.model.info.ClickListener
import app.payment.model.info.DetailInfo
import app.payment.model.item.PaymentItem

open class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each of these four fields starts null and is set from outside the holder, so subclasses must
     * handle the null case.
     */
    var item: PaymentItem? = null
    var badge: Badge? = null
    var detail: DetailInfo? = null
    var clickListener: ClickListener? = null

    // Base holder binds nothing; subclasses fill the row from the payment method.
    open fun bind(info: PaymentMethodInfo) {

    }
}
