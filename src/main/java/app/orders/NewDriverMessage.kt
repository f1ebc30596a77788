/*
 * Order event with a message type, a mid value and raw string data; toString shows only order id
 * and type.
 */
package app.orders

class NewDriverMessage(val orderId: Long, val type: Int, val mid: Long, val data: String) : OrderEvent() {
    override fun toString(): String {
        return "NewDriverMessage($orderId, $type)"
    }
}
