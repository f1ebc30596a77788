/*
 * Shows payment types as ListItemComponent rows and reports taps to the callback given at
 * construction. setPayments replaces the backing list and redraws every row. onBindViewHolder
 * hands each holder its PaymentType, and the holder fills the icon, title and subtitle from
 * resources. The click handler reads the list at tap time, so it sees whatever setPayments last
 * stored.
 */
package payment.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.resources.ResourceProvider
import app.core.view.inflateLayoutAttached
import app.core.view.setOnSingleClick
import app.payments.presentation.PaymentUtils
import app.util.collections.replaceAll
import com.zennomex.designsystem.list.ListItemComponent
import payments.R
import strings.StringRes
import tgf.core.constants.PaymentType

class PaymentMethodAdapter(
    private val resourceUtils: ResourceProvider,
    private val sberSpasiboEnabled: Boolean,
    private val onPaymentClickListener: (PaymentType) -> Unit
) : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val leftIcon: ListItemComponent = itemView.findViewById(R.id.payment_item)

        /**
         * The listener is set once per holder and looks up the item on each tap, since a recycled
         * holder shows different positions over time. NO_POSITION is skipped, for example while
         * the row is being removed.
         */
        init {
            leftIcon.setOnSingleClick {
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onPaymentClickListener.invoke(payments[position])
                }
            }
        }

        fun bind(paymentType: PaymentType) {
            leftIcon.setLeftIcon(
                PaymentUtils.getPaymentTypeIcon(paymentType, R.color.payment_icon_tint)
            )

            leftIcon.setTitle(getTitle(paymentType))
            leftIcon.setSubtitle(getSubtitle(paymentType))
        }

        /**
         * Only CARD, BUSINESS_CARD, SBER_PAY and WB_PAY have titles. Any other type passed to
         * setPayments makes bind throw IllegalArgumentException.
         */
        private fun getTitle(paymentType: PaymentType): String {
            return when (paymentType) {
                PaymentType.CARD -> resourceUtils.getString2(StringRes.payment_type_card)
                PaymentType.BUSINESS_CARD -> resourceUtils.getString2(StringRes.payment_type_business_card)
                PaymentType.SBER_PAY -> resourceUtils.getString2(StringRes.payment_type_sber_pay)
                PaymentType.WB_PAY -> resourceUtils.getString2(StringRes.payment_type_wb_pay)
                else -> {
                    throw IllegalArgumentException("Wrong payment type: $paymentType")
                }
            }
        }

        /**
         * Only SBER_PAY gets a subtitle; every other type gets an empty string.
         */
        private fun getSubtitle(paymentType: PaymentType): String {
            return when (paymentType) {
                PaymentType.SBER_PAY -> {
                    resourceUtils.getString2(StringRes.payment_type_sber_pay_subtitle)
                }
                else -> ""
            }
        }
    }

    private val payments = mutableListOf<PaymentType>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val payment = payments[position]
        holder.bind(payment)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflateLayoutAttached(R.layout.item_payment_method))
    }

    override fun getItemCount(): Int {
        return payments.size
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so rows are redrawn without per-item
     * animations.
     */
    fun setPayments(list: List<PaymentType>) {
        payments.replaceAll(list)
        notifyDataSetChanged()
    }
}
