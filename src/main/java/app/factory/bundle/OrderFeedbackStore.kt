/*
 * Declares an internal source of five order event streams, one of them chosen by order id, plus a
 * ConnectionState value; it holds no state or logic itself.
 */
package app.factory.bundle

import app.orders.AccelerationNewOffer
import app.orders.ConnectionState
import app.orders.DriverLocation2
import app.orders.NewDriverMessage
import app.orders.OrderChanged
import app.orders.PaidWaitingStateChanged
import kotlinx.coroutines.flow.Flow

internal interface OrderFeedbackStore {
    fun getTipsFlow(): Flow<NewDriverMessage>
    fun getReasonsFlow(): Flow<PaidWaitingStateChanged>
    fun getBonusesFlow(): Flow<OrderChanged>
    /**
     * Unlike the other streams, this one depends on the order id passed in.
     */
    fun getOrderFeedback(orderId: Long): Flow<DriverLocation2>
    fun getPrimaryFeedback(): Flow<AccelerationNewOffer>
    fun getFeedbackSink(): ConnectionState
}
