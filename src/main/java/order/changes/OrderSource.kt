/*
 * Where an order comes from: the client's own order, or a link.
 */
package order.changes

enum class OrderSource {
    CLIENT_ORDER,
    BY_LINK
}
