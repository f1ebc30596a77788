/*
 * The categories an OrdersUpdatedEvent can list in its types set.
 */
package order.events

enum class OrderCategory {
    ACTIVE,
    COMPLETED,
    CANCELED
}
