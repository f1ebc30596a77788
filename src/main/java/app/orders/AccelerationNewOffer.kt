/*
 * Order event that carries only an order id; toString prints it with the class name.
 */
package app.orders

class AccelerationNewOffer(val orderId: Long) : OrderEvent() {
    override fun toString(): String {
        return "AccelerationNewOffer($orderId)"
    }
}
