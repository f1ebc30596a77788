/*
 * Wraps an OrderEvent so it can be passed where an OrderStateUpdate is expected; toString defers
 * to the wrapped event.
 */
package app.orders

class OrderEventUpdate(val data: OrderEvent) : OrderStateUpdate() {
    override fun toString() = data.toString()
}
