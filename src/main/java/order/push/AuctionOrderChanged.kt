/*
 * Order event for an auction order, keyed by a private string id.
 */
package order.push

class AuctionOrderChanged(
    private val orderId: String
) : OrderEvent() {
    override fun toString(): String {
        return "AuctionOrderChanged($orderId)"
    }
}
