/*
 * Cancels orders, fetches cancellation info and submits a cancellation reason through the
 * repository, running each request as an async job in an IO scope whose SupervisorJob keeps one
 * failed job from cancelling the others. Each operation keeps its own Deferred field, and callers
 * arriving while that job is active await it instead of starting another. A successful cancel
 * publishes a snapshot on the shared flow and a cancelled status on the order events. Reasons
 * returned before cancelling are cached per order id for later synchronous lookup.
 */
package activeorders

import order.repository.HistoryOrdersRepository as OrderRepository
import app.order.result.CancellationResult
import app.order.result.OrderPriceResult
import app.family.PersonalAccountInteractor
import core.result.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import order.changes.OrderSnapshot
import order.events.OrderEvents
import tgf.core.constants.OrderStatus
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.CancellationReasonEntity
import tgf.core.order.domain.entity.TGFOrder

import java.util.Collections
import java.util.HashMap

class CancelOrderInteractorImp(
    private val repository: OrderRepository,
    private val internalOrdersEvents: OrderEvents,
    private val personalAccountInteractor: PersonalAccountInteractor,
) : CancellationRepository {

    // A running request is shared by every caller until it completes.
    private var preCancelOrderDeferred: Deferred<CancellationResult>? = null
    private var cancelOrderDeferred: Deferred<OrderPriceResult>? = null
    /**
     * Order the current cancel job belongs to; if a job runs for order 5 and a call comes for
     * order 7, a new job starts and replaces both fields.
     */
    private var cancelOrderDeferredOrder: TGFOrder? = null
    private var setCancellationReasonDeferred: Deferred<BaseResult>? = null

    private val coroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    /**
     * One extra buffer slot with DROP_OLDEST means emit never suspends, so the cancel job does not
     * wait on slow collectors and unread snapshots are overwritten.
     */
    private val cancelOrderEvents = MutableSharedFlow<OrderSnapshot>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Filled only by fetchCancelInfo and only with non-empty lists; reads and writes lock on the
     * map itself.
     */
    private val cancelOrderReasons = Collections.synchronizedMap(
        HashMap<Long, List<CancellationReasonEntity>>()
    )

    override fun getCancelReasonsFlow(): Flow<OrderSnapshot> {
        return cancelOrderEvents
    }

    override suspend fun cancelOrder(order: TGFOrder): OrderPriceResult {
        // Null, completed or cancelled means no request is running, so a new one starts; otherwise
        // this caller joins the running one for the same order.
        if (cancelOrderDeferred?.isActive != true || cancelOrderDeferredOrder?.id != order.id) {
            cancelOrderDeferredOrder = order
            cancelOrderDeferred = coroutineScope.async {
                repository.cancelOrder(order.id, order.cityId)
                    .let { result ->
                        if (result.isOk.not()) {
                            // A failed cancel is returned as is, with no snapshot, no status event
                            // and no account refresh.
                            return@async result
                        }

                        cancelOrderEvents.emit(
                            OrderSnapshot(
                                orderId = order.id,
                                cityId = order.cityId,
                                orderDate = order.date,
                                orderCreatedAt = result.orderCreatedAt,
                                isDriverAssigned = order.status.isDriverAssigned,
                                isDriverArrived = order.status.isDriverArrived,
                            )
                        )
                        // Tells the rest of the app the order is now cancelled, after the snapshot
                        // has been emitted.
                        internalOrdersEvents.emitStatusChanged(
                            order.id,
                            OrderStatus.createCanceled(),
                            "CancelOrderInteractor",
                        )

                        // If either the main or the second payment uses the account, the personal
                        // account refresh is asked for with delay 0.
                        if (order.payment.type == PaymentType.ACCOUNT
                            || order.secondPayment?.type == PaymentType.ACCOUNT
                        ) {
                            personalAccountInteractor.refreshDelay(0)
                        }

                        result
                    }
            }
        }

        // Non-null here, since the field was either just assigned or already held an active job; a
        // failure inside the job is rethrown by await.
        return cancelOrderDeferred!!.await()
    }

    override fun getCancellationReasons(orderId: Long): List<CancellationReasonEntity> {
        synchronized(cancelOrderReasons) {
            // An order id with nothing cached gives an empty list, never null.
            return cancelOrderReasons[orderId] ?: emptyList()
        }
    }

    override suspend fun fetchCancelInfo(orderId: Long): CancellationResult {
        // Same sharing rule as cancelOrder but without an id check, so a call made while a job is
        // active awaits that job's result.
        if (preCancelOrderDeferred?.isActive != true) {
            preCancelOrderDeferred = coroutineScope.async {
                val result = repository.preCancelOrder(orderId)

                // An empty reason list leaves any list cached earlier for this order in place.
                if (result.cancellationReasons.isNotEmpty()) {
                    synchronized(cancelOrderReasons) {
                        cancelOrderReasons[orderId] = result.cancellationReasons
                    }
                }
                return@async result
            }
        }

        return preCancelOrderDeferred!!.await()
    }

    override suspend fun submitCancellation(
        orderId: Long,
        reasonId: Int,
        note: String,
    ): BaseResult {
        // While a submission is active, a new call awaits it and its own reasonId and note are not
        // sent.
        if (setCancellationReasonDeferred?.isActive != true) {
            setCancellationReasonDeferred = coroutineScope.async {
                repository.setCancellationReason(
                    orderId = orderId,
                    reasonId = reasonId,
                    note = note,
                    retryCount = 2
                )
            }
        }
        return setCancellationReasonDeferred!!.await()
    }

    companion object
}
