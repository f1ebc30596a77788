/*
 * Declares cancellation operations: a flow of OrderSnapshot values, a synchronous reason lookup
 * per order, and suspending calls to fetch cancel info, cancel an order and submit a reason with a
 * note.
 */
package activeorders

import app.order.result.CancellationResult
import app.order.result.OrderPriceResult
import core.result.BaseResult
import kotlinx.coroutines.flow.Flow
import order.changes.OrderSnapshot
import tgf.core.order.domain.entity.CancellationReasonEntity
import tgf.core.order.domain.entity.TGFOrder

interface CancellationRepository {

    fun getCancelReasonsFlow(): Flow<OrderSnapshot>
    fun getCancellationReasons(orderId: Long): List<CancellationReasonEntity>
    suspend fun fetchCancelInfo(orderId: Long): CancellationResult
    suspend fun cancelOrder(order: TGFOrder): OrderPriceResult
    suspend fun submitCancellation(orderId: Long, reasonId: Int, note: String): BaseResult

}
