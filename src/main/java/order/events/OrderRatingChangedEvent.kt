/*
 * An order event carrying an order id and its new Float rating value.
 */
package order.events

class OrderRatingChangedEvent(
    val orderId: Long,
    val rating: Float,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString(): String {
        return "OrderRateChanged"
    }
}
