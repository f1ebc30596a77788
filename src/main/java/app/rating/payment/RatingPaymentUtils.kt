package app.rating.payment

import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.history.HistoryOrderPayment

/**
 * Only a cash or business-card payment type is in the set.
 */
internal fun OrderFinishedData.isCashOrBusinessCardPayment(): Boolean {
    val cards = setOf(PaymentType.CASH, PaymentType.BUSINESS_CARD)
    return cards.contains(paymentInfo.type)
}

/**
 * A null receiver yields false.
 */
internal fun HistoryOrderPayment?.isCardPayment(): Boolean {
    return this?.type == PaymentType.CARD
}
