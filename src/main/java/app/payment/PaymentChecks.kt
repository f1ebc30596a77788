/*
 * Extension properties that classify payment types of finished and history orders.
 */
package app.payment

import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.history.HistoryOrderPayment

/**
 * Null paymentInfo yields a null type, which is not in the set, so false.
 */
val OrderFinishedData.isCashOrBusinessCard get() = paymentInfo?.type in setOf(PaymentType.CASH, PaymentType.BUSINESS_CARD)
/**
 * Works on a null receiver; null payment gives false.
 */
val HistoryOrderPayment?.isCardPayment get() = this?.type == PaymentType.CARD
