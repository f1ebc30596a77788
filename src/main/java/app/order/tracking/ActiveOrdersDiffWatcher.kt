/*
 * Tracks which active, non-upcoming orders changed status between successive order lists and
 * publishes their ids through a StateFlow. Each updateOrdersDiff call runs on an IO coroutine
 * under a mutex and compares every order's status with the one recorded last time. A changed id is
 * added to a shared set, and the whole set is emitted. clearOrdersDiff empties the set and emits
 * an empty diff. The first update only records statuses, because active stays false until it
 * finishes.
 */
package app.order.tracking

import app.log.TaggedLogger
import order.changes.ActiveOrdersDiff
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet

internal class ActiveOrdersDiffWatcher(
    private val logger: TaggedLogger
) {
    /**
     * The handler ignores uncaught failures, and SupervisorJob keeps one failed update from
     * cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    private val diffFlow = MutableStateFlow(ActiveOrdersDiff())
    private val changedOrdersIds = Collections.synchronizedSet(LinkedHashSet<Long>())
    /**
     * Only read and written inside the mutex in updateOrdersDiff.
     */
    private val lastStatuses = LinkedHashMap<Long, OrderStatus>()
    private val updateMutex = Mutex()

    fun clearOrdersDiff() {
        scope.launch {
            changedOrdersIds.clear()
            diffFlow.emit(ActiveOrdersDiff())
        }
    }

    fun getOrdersDiffFlow(): StateFlow<ActiveOrdersDiff> {
        return diffFlow
    }

    fun updateOrdersDiff(orders: List<TGFOrder>) {
        scope.launch { updateMutex.withLock {
            val filteredList = orders.filter { it.status.isActive && !it.status.isUpcomingOrder }
            // Drops ids no longer in the list, and a removal alone makes the update emit. Example:
            // set {1,2} with new ids {2,3} becomes {2}, and changed is true.
            var changed = changedOrdersIds.retainAll(filteredList.map { it.orderId }.toSet())
            for (order in filteredList) {
                val lastStatus = lastStatuses[order.orderId]
                val currentStatus = order.status

                // Skip the excluded order and transitions from or to the default car status
                val equalOrder = order.orderId == lastOrderId
                // A newly seen order has a null lastStatus, so it counts as changed unless its
                // current car status is DEFAULT.
                if (!equalOrder && active && lastStatus != order.status && lastStatus?.carStatus != InternalCarStatus.DEFAULT && currentStatus.carStatus != InternalCarStatus.DEFAULT) {
                    logger.verbose(TAG, "${order.orderId} ${lastStatuses[order.orderId]} != ${order.status}")
                    changedOrdersIds.add(order.orderId)
                    changed = true
                }
                // Recorded even when the transition was skipped, so the next update compares
                // against this status.
                lastStatuses[order.orderId] = order.status
            }
            if (active && changed) {
                // Emits a snapshot copy; ids stay in the set across updates until cleared or until
                // their order leaves the list.
                diffFlow.emit(ActiveOrdersDiff(changedOrdersIds.toSet()))
            }
            active = true
        } }
    }

    @Volatile
    private var lastOrderId: Long? = null

    @Volatile
    private var active = false

    companion object {
        private const val TAG = "OrderDiffWatcher"
    }
}
