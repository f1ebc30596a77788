package app.rating.payment

import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.history.HistoryOrderPayment

/**
 * A null payment or payment type is not in the set, so this returns false.
 */
internal fun OrderFinishedData.isCashOrBusinessCardPayment(): Boolean {
    val cards = setOf(PaymentType.CASH, PaymentType.BUSINESS_CARD)
    return cards.contains(payment?.paymentType)
}

/**
 * A null receiver yields false.
 */
internal fun HistoryOrderPayment?.isCardPayment(): Boolean {
    return this?.paymentType == PaymentType.CARD
}
