/*
 * Holds an order id and a tips price; only the id can be read, through orderId_.
 */
package order.changes

class OrderTips(
    private val orderId: Long,
    private val tipsPrice: Int
) {
    val orderId_: Long get() = orderId
}
