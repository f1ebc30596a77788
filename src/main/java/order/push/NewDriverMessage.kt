/*
 * Order event carrying a driver message; toString shows order and type but not mid or data.
 */
package order.push

class NewDriverMessage(
    val orderId: Long,
    val type: Int,
    val mid: Long,
    val data: String
) : OrderEvent() {
    override fun toString(): String {
        return "NewDriverMessage($orderId, $type)"
    }
}
