/*
 * Publishes order events on one shared flow: each emit method builds the matching event class and
 * suspends while emitting it, and eventsFlow gives each subscriber a filtered view of that same
 * stream.
 */
package order.events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder

class OrderEventBus {

    /**
     * Created with no replay and no buffer, so emit suspends until every active collector has
     * taken the event, events sent while nobody collects are lost, and a new collector sees only
     * later events.
     */
    private val events = MutableSharedFlow<OrderEvent>()

    // Events published under the given tag are not delivered back to that publisher.
    fun eventsFlow(publisherTag: String): Flow<OrderEvent> =
        events.filter { it.publisherTag != publisherTag }

    suspend fun emitAccelerationChanged(
        orderId: Long,
        accelerationPrice: Int,
        accelerationV2: Boolean,
        publisherTag: String
    ) {
        events.emit(
            OrderAccelerationChanged(
                orderId,
                accelerationPrice,
                accelerationV2,
                publisherTag
            )
        )
    }

    suspend fun emitOrderChanged(order: TGFOrder, publisherTag: String) {
        events.emit(OrderChanged(order, publisherTag))
    }

    suspend fun emitRateChanged(orderId: Long, rating: Float, publisherTag: String) {
        events.emit(OrderRateChanged(orderId, rating, publisherTag))
    }

    suspend fun emitStatusChanged(
        orderId: Long,
        newStatus: OrderStatus,
        publisherTag: String
    ) {
        events.emit(StatusChanged(orderId, newStatus, publisherTag))
    }

    suspend fun emitOrdersUpdated(
        orders: Collection<TGFOrder>,
        type: OrderStateFilter,
        publisherTag: String
    ) {
        // A single filter is wrapped in a one-element set, so collectors handle both overloads
        // through the same types field.
        events.emit(OrdersUpdated(orders, setOf(type), publisherTag))
    }

    suspend fun emitOrdersUpdated(
        orders: Collection<TGFOrder>,
        types: Set<OrderStateFilter>,
        publisherTag: String
    ) {
        events.emit(OrdersUpdated(orders, types, publisherTag))
    }
}
