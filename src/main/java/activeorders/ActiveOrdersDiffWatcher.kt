/*
 * Turns repeated snapshots of active orders into a StateFlow of ActiveOrdersDiff that names the
 * orders whose status changed. Each updateOrdersDiff call runs on an IO coroutine under
 * updateMutex. It compares every unfinished, non-upcoming order with the status remembered in
 * previousStatuses and emits the accumulated changed ids, while the first call only records
 * statuses. clearOrdersDiff empties the set and emits an empty diff, and getOrdersDiff exposes the
 * flow to observers.
 */
package activeorders

import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.StateFlow
import order.changes.ActiveOrdersDiff
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder
import java.util.Collections
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.SupervisorJob

class ActiveOrdersDiffWatcher constructor(
    private val logger: Logger
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + DiffExceptionHandler(
            CoroutineExceptionHandler.Key)
    )
    private val ordersDiffFlow = MutableStateFlow(ActiveOrdersDiff())
    /**
     * Synchronized because clearOrdersDiff clears it outside updateMutex; ids accumulate across
     * updates until cleared or until the order leaves the snapshot.
     */
    private val changedOrdersIds = Collections.synchronizedSet(mutableSetOf<Long>())
    /**
     * A plain map, read and written only inside updateMutex.
     */
    private val previousStatuses = mutableMapOf<Long, OrderStatus>()
    private val updateMutex = Mutex()
    @Volatile
    private var initialized = false
    @Volatile
    private var lastOrderId: Long? = null

    fun clearOrdersDiff() {
        scope.launch {
            changedOrdersIds.clear()
            ordersDiffFlow.emit(ActiveOrdersDiff())
        }
    }

    fun getOrdersDiff(): StateFlow<ActiveOrdersDiff> {
        return ordersDiffFlow
    }

    fun updateOrdersDiff(orders: List<TGFOrder>) {
        scope.launch { updateMutex.withLock {
            var hasChangedOrder = false
            val nonUpcomingOrders = orders
                    .filter { it.status.isNotFinished }
                    .filter { !it.status.isUpcomingOrder }
                    .also {
                        val orderIds = it.map { it.id }
                        // retainAll returns true when it dropped an id, so an order leaving the
                        // list also triggers a fresh emission without that id.
                        hasChangedOrder = changedOrdersIds.retainAll(orderIds.toSet())
                    }

            nonUpcomingOrders
                    .forEach { order ->
                        val previousStatus = previousStatuses[order.id]
                        val currentStatus = order.status
                        // Status changes are reported only after the first pass and never to or from DEFAULT
                        if (order.id != lastOrderId
                                && initialized
                                && previousStatus != order.status
                                && previousStatus?.carStatus != InternalCarStatus.DEFAULT
                                && currentStatus.carStatus != InternalCarStatus.DEFAULT) {
                            logger.log("OrderDiffWatcher", "${order.id} ${previousStatuses[order.id]} != ${order.status}")
                            changedOrdersIds.add(order.id)
                            hasChangedOrder = true
                        }
                        previousStatuses[order.id] = order.status
                    }

            if (initialized && hasChangedOrder) {
                ordersDiffFlow.emit(ActiveOrdersDiff(changedOrderIds = changedOrdersIds.toSet()))
            }
            // Set after the first pass so its statuses become the baseline and nothing is emitted
            // for them.
            initialized = true
        } }
    }

    private class DiffExceptionHandler(
        key: CoroutineContext.Key<*>
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }

    private companion object

}
