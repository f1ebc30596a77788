/*
 * Implements cancellation by running each repository call as an async job on an IO scope that
 * callers await. A call made while the previous job of the same kind is active joins that job.
 * preCancelOrder and setCancellationReason reuse an active job whatever its arguments, while
 * cancelOrder reuses it only for the same order id. preCancelOrder caches returned reasons per
 * order for getCancellationReasons. A successful cancelOrder emits an OrderState, publishes a
 * canceled status on the event bus and, for account payments, notifies the personal account
 * interactor.
 */
package app.order.tracking

import app.family.PersonalAccountInteractor
import app.order.response.CancellationReasonsResponse
import app.order.response.OrderCreationResponse
import app.order2.OrderState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import network.result.StatusResult
import order.events.OrderEventBus
import order.repository.HistoryOrdersRepository
import tgf.core.constants.OrderStatus
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.CancellationReasonEntity
import tgf.core.order.domain.entity.TGFOrder
import java.util.Collections
import java.util.HashMap

@Suppress("DeferredResultUnused")
class CancelOrderInteractorImp(
    private val repository: HistoryOrdersRepository,
    private val internalOrdersEvents: OrderEventBus,
    private val personalAccountInteractor: PersonalAccountInteractor
) : CancelOrderInteractor {
    /**
     * SupervisorJob keeps one failed job from cancelling the others; a job's exception reaches its
     * callers when they await it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Last job of each kind, kept after it completes; its isActive flag decides whether a new call
     * joins it or replaces it.
     */
    private var preCancelDeferred: Deferred<CancellationReasonsResponse>? = null
    private var cancelDeferred: Deferred<OrderCreationResponse>? = null
    /**
     * Order of the last cancelOrder job, compared by id to decide whether a new call can join it.
     */
    private var cancelDeferredOrder: TGFOrder? = null
    private var setReasonDeferred: Deferred<StatusResult>? = null

    /**
     * No replay and one extra slot with DROP_OLDEST, so emit never suspends. Late collectors miss
     * earlier states, and a slow collector gets only the newest buffered one.
     */
    private val reasonsFlow = MutableSharedFlow<OrderState>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private var cancelOrderReasons = Collections.synchronizedMap(HashMap<Long, List<CancellationReasonEntity>>())

    override fun getCancelReasonsFlow(): Flow<OrderState> {
        return reasonsFlow
    }

    override fun getCancellationReasons(orderId: Long): List<CancellationReasonEntity> {
        // Returns an empty list when no reasons were cached for the id.
        return synchronized(cancelOrderReasons) { cancelOrderReasons[orderId] } ?: emptyList()
    }

    override suspend fun preCancelOrder(orderId: Long): CancellationReasonsResponse {
        if (preCancelDeferred?.isActive != true) {
            preCancelDeferred = scope.async {
                val result = repository.preCancelOrder(orderId)
                // An empty reason list leaves any earlier cached list for this order in place.
                if (result.cancellationReasons.isNotEmpty()) {
                    synchronized(cancelOrderReasons) {
                        cancelOrderReasons[orderId] = result.cancellationReasons
                    }
                }
                return@async result
            }
        }
        return preCancelDeferred!!.await()
    }

    override suspend fun cancelOrder(order: TGFOrder): OrderCreationResponse {
        // Example: with a job active for order 5, a call for order 7 starts a new job. The old job
        // keeps running but is no longer tracked.
        if (cancelDeferred?.isActive != true || cancelDeferredOrder?.orderId != order.orderId) {
            cancelDeferredOrder = order
            cancelDeferred = scope.async {
                val result = repository.cancelOrder(order.orderId, order.cityId)
                // A failed result is returned without emitting a state, publishing an event or
                // notifying the account.
                if (!result.isSuccess) {
                    return@async result
                }

                reasonsFlow.emit(
                    OrderState(
                        order.orderId,
                        order.date,
                        result.orderCreatedAt,
                        order.status.isOnWay,
                        order.status.isDriverArrived
                    )
                )

                internalOrdersEvents.emitStatusChanged(order.orderId, OrderStatus.createCanceled(), TAG)

                // An account payment in either the primary or the second payment triggers the
                // notification.
                if (order.payment.type == PaymentType.ACCOUNT || order.secondPayment?.type == PaymentType.ACCOUNT) {
                    personalAccountInteractor.notifyOrderCancelled()
                }

                return@async result
            }
        }
        return cancelDeferred!!.await()
    }

    override suspend fun setCancellationReason(orderId: Long, reasonId: Int, note: String): StatusResult {
        if (setReasonDeferred?.isActive != true) {
            setReasonDeferred = scope.async {
                return@async repository.setCancellationReason(orderId, reasonId, note, 2)
            }
        }

        return setReasonDeferred!!.await()
    }

    companion object {
        private const val TAG = "CancelOrderInteractor"
    }
}
