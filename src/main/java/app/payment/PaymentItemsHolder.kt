/*
 * Holds the payment rows for an order screen. addPayments builds rows from a draft, its payments,
 * a validator and the taximeter type, then passes them to replaceAll on the held list. getItems
 * hands back that held list itself rather than a copy.
 */
package app.payment

import app.util.collections.replaceAll
import order.changes.OrderInfo
import payment.model.PaymentInfoViewModel
import app.loyalty.rewards.PaymentValidator
import app.payments.presentation.PaymentUtils
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.PaymentInfo

class PaymentItemsHolder {

    private val items: MutableList<PaymentInfoViewModel> = ArrayList()

    fun getItems(order: OrderInfo): List<PaymentInfoViewModel> = items

    fun addPayments(paymentValidator: PaymentValidator, order: OrderDraft, payments: List<PaymentInfo>, taximeterType: TaximeterType) {
        items.replaceAll(PaymentUtils.buildOrderPaymentItems(order, payments, paymentValidator, taximeterType))
    }

}
