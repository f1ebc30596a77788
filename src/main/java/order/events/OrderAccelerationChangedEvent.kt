/*
 * An order event with an order id, an acceleration price, and a flag exposed read-only as
 * isAccelerationV2.
 */
package order.events

class OrderAccelerationChangedEvent(
    val orderId: Long,
    val accelerationPrice: Int,
    private val accelerationV2: Boolean,
    publisherTag: String
) : OrderEvent(publisherTag) {

    val isAccelerationV2: Boolean
        get() = this.accelerationV2

    override fun toString(): String {
        return "OrderAccelerationChanged"
    }
}
