/*
 * Order event holding a private string order id, readable only through toString.
 */
package app.orders

class AuctionOrderChanged(private val orderId: String) : OrderEvent() {
    override fun toString(): String {
        return "AuctionOrderChanged($orderId)"
    }
}
