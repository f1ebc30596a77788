/*
 * Event reporting an order's new acceleration price and v2 flag, tagged by publisher.
 */
package order.events

class OrderAccelerationChanged(
    val orderId: Long,
    val accelerationPrice: Int,
    val accelerationV2: Boolean,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString() = "OrderAccelerationChanged"
}
