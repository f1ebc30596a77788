/*
 * Collects payment view models built from an order draft and its payments. getPaymentItems returns
 * the same backing list, so it reflects every later addPayments call.
 */
package app.order.payment

import app.order2.OrderAddresses
import app.payment.item.PaymentItemUtils
import app.loyalty.rewards.PaymentValidator
import payment.model.PaymentInfoViewModel
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.PaymentInfo

class OrderPaymentItems {

    private val paymentItems = mutableListOf<PaymentInfoViewModel>()

    fun addPayments(paymentValidator: PaymentValidator, order: OrderDraft,
        payments: List<PaymentInfo>, taximeterType: TaximeterType) {
        // Appends without clearing, so a second call adds items alongside the earlier ones.
        paymentItems.addAll(
            PaymentItemUtils.buildOrderPaymentItems(
                order,
                payments,
                paymentValidator,
                taximeterType
            )
        )
    }

    fun getPaymentItems(order: OrderAddresses): List<PaymentInfoViewModel> {
        return paymentItems
    }
}
