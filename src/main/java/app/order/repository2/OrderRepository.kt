/*
 * Contract for order push events, mostly exposed as cold-or-hot Flows (aliased CardsFlow), while
 * connection state is read synchronously as a snapshot.
 */
package app.order.repository2

import kotlinx.coroutines.flow.Flow as CardsFlow
import order.push.AccelerationNewOffer
import order.push.ConnectionState
import order.push.DriverLocation2
import order.push.NewDriverMessage
import order.push.OrderChanged
import order.push.PaidWaitingStateChanged

interface OrderRepository {
    fun getOrderList(): CardsFlow<AccelerationNewOffer>

    fun getOrderCache(): ConnectionState

    /**
     * orderId selects which order's DriverLocation2 stream the flow yields.
     */
    fun getOrderDetails(
        orderId: Long
    ): CardsFlow<DriverLocation2>

    fun getOrderStatus(): CardsFlow<NewDriverMessage>

    fun getOrderEvents(): CardsFlow<PaidWaitingStateChanged>

    fun getOrderUpdates(): CardsFlow<OrderChanged>
}
