/*
 * Contract for items carrying a string id and an integer order.
 */
package app.order3

interface OrderedItem {
    val id: String
    val order: Int
}
