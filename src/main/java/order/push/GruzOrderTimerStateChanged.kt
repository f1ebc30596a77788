/*
 * Order event signaling a timer state change for the given order id.
 */
package order.push

class GruzOrderTimerStateChanged(
    val orderId: Long
) : OrderEvent() {
    override fun toString(): String {
        return "GruzOrderTimerStateChanged($orderId)"
    }
}
