/*
 * Order event that carries only an order id; toString prints it with the class name.
 */
package app.orders

class PaidWaitingStateChanged(val orderId: Long) : OrderEvent() {
    override fun toString(): String {
        return "PaidWaitingStateChanged($orderId)"
    }
}
