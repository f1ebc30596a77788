/*
 * Order update event whose version and internal order and car status codes may each be null.
 */
package order.push

class OrderChanged(
    val orderId: Long,
    val updateVersion: Long?,
    val internalOrderStatus: Int?,
    val internalCarStatus: Int?
) : OrderEvent() {
    /**
     * This and describe return the same text with the id attached directly, e.g. OrderChanged42.
     */
    fun describeOrder(): String {
        return "OrderChanged$orderId"
    }

    override fun toString(): String {
        return "OrderChanged($orderId, $updateVersion, $internalOrderStatus, $internalCarStatus)"
    }

    fun describe(): String {
        return "OrderChanged$orderId"
    }
}
