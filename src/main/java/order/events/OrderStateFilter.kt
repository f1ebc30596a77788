/*
 * Order state groups that an OrdersUpdated event can name as covered.
 */
package order.events

enum class OrderStateFilter {
    ACTIVE,
    COMPLETED,
    CANCELED
}
