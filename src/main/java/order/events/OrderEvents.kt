/*
 * Works as an in-process bus for order events, backed by one shared flow. Each internal emit
 * method wraps its arguments in the matching OrderEvent subclass and pushes it into that flow.
 * getEventsFlow gives each subscriber a view that drops events published under the subscriber's
 * own tag, so a component does not receive what it published itself. Only collectors that are
 * already subscribed see an event, because nothing is replayed.
 */
package order.events

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder

class OrderEvents {
    /**
     * With no replay and no buffer, emit suspends until every current collector takes the event,
     * and an event emitted while nobody collects is lost.
     */
    private val events = MutableSharedFlow<OrderEvent>()

    /**
     * Each call returns a new cold wrapper, and every collect on it opens a new subscription to
     * the shared flow.
     */
    fun getEventsFlow(publisherTag: String): Flow<OrderEvent> {
        return OrderEventFlow(this.events, publisherTag
        )
    }

    internal suspend fun emitRateChanged(orderId: Long, publisherTag: String) {
        this.events.emit(OrderRateChangedEvent(orderId, publisherTag))
    }

    internal suspend fun emitAccelerationChanged(
        orderId: Long,
        accelerationPrice: Int,
        accelerationV2: Boolean,
        publisherTag: String
    ) {
        this.events.emit(
            OrderAccelerationChangedEvent(
                orderId,
                accelerationPrice,
                accelerationV2,
                publisherTag
            )
        )
    }

    internal suspend fun emitOrderChanged(order: TGFOrder, publisherTag: String) {
        this.events.emit(OrderChangedEvent(order, publisherTag))
    }

    internal suspend fun emitRatingChanged(orderId: Long, rating: Float, publisherTag: String) {
        this.events.emit(OrderRatingChangedEvent(orderId, rating, publisherTag))
    }

    internal suspend fun emitStatusChanged(
        orderId: Long,
        newStatus: OrderStatus,
        publisherTag: String
    ) {
        this.events.emit(OrderStatusChangedEvent(orderId, newStatus, publisherTag))
    }

    internal suspend fun emitOrdersUpdated(
        orders: Collection<TGFOrder>,
        types: Set<OrderCategory>,
        publisherTag: String
    ) {
        this.events.emit(OrdersUpdatedEvent(orders, types, publisherTag))
    }

    /**
     * Same as emitOrdersUpdated with a one-element set; for example, COMPLETED gives types =
     * {COMPLETED}.
     */
    internal suspend fun emitOrdersUpdatedByType(
        orders: Collection<TGFOrder>,
        type: OrderCategory,
        publisherTag: String
    ) {
        this.events.emit(
            OrdersUpdatedEvent(
                orders,
                setOf(type),
                publisherTag
            )
        )
    }

    private class OrderEventFlow(
        private val flow: Flow<OrderEvent>,
        private val requesterTag: String
    ) : Flow<OrderEvent> {
        override suspend fun collect(collector: FlowCollector<OrderEvent>) {
            this.flow.collect(FilteringCollector(collector, requesterTag))
        }

        // Passes on only the events that were published under another tag
        private class FilteringCollector<T>(
            private val collector: FlowCollector<T>,
            private val requesterTag: String
        ) : FlowCollector<T> {
            override suspend fun emit(value: T) {
                // The cast holds because OrderEventFlow only wraps Flow<OrderEvent>. Example: a
                // collector tagged "list" skips events published as "list" but receives those
                // published as "details".
                if ((value as OrderEvent).publisherTag != this.requesterTag) {
                    collector.emit(value)
                }
            }
        }
    }
}
