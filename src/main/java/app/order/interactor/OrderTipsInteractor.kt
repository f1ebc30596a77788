package app.order.interactor

import core.result.BaseResult
import kotlinx.coroutines.flow.Flow
import order.changes.OrderTips
import tgf.core.constants.PaymentType

/**
 * Tips for an order. A successful set is announced through observeTips.
 */
interface OrderTipsInteractor {
    /**
     * Send tips to backend & block (if PaymentType.isCardBased) money on bank card
     */
    suspend fun setTips(
        orderId: Long,
        cityId: Int,
        firstPaymentType: PaymentType,
        firstPaymentPrice: Int,
        tipsSum: Int,
        isOrderActive: Boolean,
    ): BaseResult
    /**
     * True only when tips stored for the order are greater than zero.
     */
    fun hasTips(orderId: Long):Boolean
    fun observeTips(): Flow<OrderTips>
}
