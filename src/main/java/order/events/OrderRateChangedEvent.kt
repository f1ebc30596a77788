/*
 * An order event that carries only the id of the order whose rate changed.
 */
package order.events

class OrderRateChangedEvent(
    val orderId: Long,
    publisherTag: String
) : OrderEvent(publisherTag) {

    override fun toString(): String {
        return "OrderRateChanged"
    }
}
