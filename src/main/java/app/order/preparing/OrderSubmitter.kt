/*
 * Declares the contract for sending a draft order: a readiness flag, a countdown flow of long
 * values, and a suspending submit. The submit takes the draft, an optional business card answer
 * and a confirmation flag, and returns a tracking response.
 */
package app.order.preparing

import app.order.response.OrderTrackingResponse
import kotlinx.coroutines.flow.Flow
import tgf.core.order.domain.entity.preparing.OrderDraft

/**
 * Отправляет Предварительный заказ.
 */
interface OrderSubmitter {
    val isReady: Boolean

    val countdown: Flow<Long>

    /**
     * Отправляет Предварительный заказ.
     *
     * @param order Предварительный заказ.
     */
    suspend fun submitOrder(
        order: OrderDraft,
        businessCardAnswer: String?,
        businessCardZalogConfirmed: Boolean
    ): OrderTrackingResponse
}
