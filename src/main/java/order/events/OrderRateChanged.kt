/*
 * Event reporting an order's new rating, tagged with its publisher.
 */
package order.events

class OrderRateChanged(
    val orderId: Long,
    val rating: Float,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString() = "OrderRateChanged"
}
