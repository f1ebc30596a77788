/*
 * Lifts an order event into the connection event stream, printing as the wrapped event.
 */
package order.push

class WrappedOrderEvent(
    val data: OrderEvent
) : ConnectionEvent() {
    override fun toString(): String {
        return data.toString()
    }
}
