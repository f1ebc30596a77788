/*
 * Order event marking a paid-waiting state change for the given order id.
 */
package order.push

class PaidWaitingStateChanged(
    val orderId: Long
) : OrderEvent() {
    override fun toString(): String {
        return "PaidWaitingStateChanged($orderId)"
    }
}
