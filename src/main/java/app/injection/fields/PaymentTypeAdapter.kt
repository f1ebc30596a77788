/*
 * Shows one row per PaymentType in a RecyclerView, each with an icon, title and subtitle looked up
 * through ResourceProvider. The item list lives in the adapter, and addPayments swaps it out
 * wholesale. Each view holder installs its click listener once. At click time it resolves the
 * tapped item from its position and hands it to the callback.
 */
package app.injection.fields

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core3.ResourceProvider
import app.payment.item.PaymentItemUtils
import app.resources2.R
import app.ui.util.inflateViewAttached
import app.ui.util.setOnSingleClick
import app.util.collections.replaceAll as replaceWith
import com.zennomex.designsystem.list.ListItemComponent
import tgf.core.constants.PaymentType
import app.res.R as CommonR

class PaymentTypeAdapter(
    private val resourceUtils: ResourceProvider,
    private val sberSpasiboEnabled: Boolean,
    private val onPaymentClickListener: (PaymentType) -> Unit
) : RecyclerView.Adapter<PaymentTypeAdapter.PaymentViewHolder>() {

    private val payments = mutableListOf<PaymentType>()

    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        holder.bind(payments[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder =
        PaymentViewHolder(parent.inflateViewAttached(R.layout.item_payment_type))

    override fun getItemCount(): Int = payments.size

    fun addPayments(list: List<PaymentType>) {
        payments.replaceWith(list)
        // Every row is redrawn, since no diff between the old and new lists is computed.
        notifyDataSetChanged()
    }

    inner class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val component: ListItemComponent = itemView.findViewById(R.id.payment_item)

        init {
            component.setOnSingleClick {
                // NO_POSITION shows up while a row is being removed or laid out; skipping it
                // avoids indexing the list with -1.
                val position = absoluteAdapterPosition
                if (position != RecyclerView.NO_POSITION) onPaymentClickListener(payments[position])
            }
        }

        private fun getPaymentTitle(paymentType: PaymentType): String {
            // Only CARD, BUSINESS_CARD and SBER_PAY have titles; any other type throws during
            // bind, so lists passed to addPayments must hold only these three.
            return when (paymentType) {
                PaymentType.CARD -> resourceUtils.getString(CommonR.string.payment_type_card)
                PaymentType.BUSINESS_CARD -> resourceUtils.getString(CommonR.string.payment_type_business_card)
                PaymentType.SBER_PAY -> resourceUtils.getString(CommonR.string.payment_type_sber_pay)
                else -> throw IllegalArgumentException("Wrong payment type: $paymentType")
            }
        }

        private fun getPaymentSubtitle(paymentType: PaymentType): String {
            // Only SBER_PAY gets a subtitle; every other type gets an empty string.
            if (paymentType == PaymentType.SBER_PAY) {
                return resourceUtils.getString(CommonR.string.payment_type_sber_pay_subtitle)
            }
            return ""
        }

        fun bind(paymentType: PaymentType) {
            // The icon comes from PaymentItemUtils, tinted with payment_icon_tint.
            component.setLeftIcon(PaymentItemUtils.getPaymentTypeIcon(paymentType, R.color.payment_icon_tint))
            component.setTitle(getPaymentTitle(paymentType))
            component.setSubtitle(getPaymentSubtitle(paymentType))
        }
    }
}
