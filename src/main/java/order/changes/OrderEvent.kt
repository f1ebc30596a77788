/*
 * Order events: driver arrival, driver assignment, cancellation and completion.
 */
package order.changes

enum class OrderEvent {
    DRIVER_ARRIVED,
    DRIVER_ASSIGNED,
    ORDER_CANCELLED,
    ORDER_COMPLETED
}
