/*
 * Order event carrying only the order id, which its string form shows.
 */
package order.push

class AccelerationNewOffer(
    val orderId: Long
) : OrderEvent() {
    override fun toString(): String {
        return "AccelerationNewOffer($orderId)"
    }
}
