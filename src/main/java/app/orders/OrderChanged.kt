/*
 * Order event with an id and three nullable values; toString prints all four, with nulls shown as
 * null.
 */
package app.orders

class OrderChanged(val orderId: Long, val version: Long?, val internalOrderStatus: Int?, val internalCarStatus: Int?) : OrderEvent() {
    /**
     * Shorter label than toString, with the id joined on directly: id 42 gives OrderChanged42.
     */
    fun describeOrder(): String {
        return "OrderChanged$orderId"
    }

    override fun toString(): String {
        return "OrderChanged($orderId, $version, $internalOrderStatus, $internalCarStatus)"
    }
}
