/*
 * Declares order cancellation: fetching cancellation reasons before cancelling, performing the
 * cancellation, submitting a chosen reason with a note, and a flow of order states emitted for
 * cancellations.
 */
package app.order.tracking

import app.order.response.CancellationReasonsResponse
import app.order.response.OrderCreationResponse
import app.order2.OrderState
import kotlinx.coroutines.flow.Flow
import network.result.StatusResult
import tgf.core.order.domain.entity.CancellationReasonEntity
import tgf.core.order.domain.entity.TGFOrder

internal interface CancelOrderInteractor {
    fun getCancelReasonsFlow(): Flow<OrderState>
    fun getCancellationReasons(orderId: Long): List<CancellationReasonEntity>
    suspend fun preCancelOrder(orderId: Long): CancellationReasonsResponse
    suspend fun cancelOrder(order: TGFOrder): OrderCreationResponse
    suspend fun setCancellationReason(orderId: Long, reasonId: Int, note: String): StatusResult
}
