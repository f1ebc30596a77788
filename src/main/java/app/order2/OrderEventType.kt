package app.order2

/**
 * Тип события заказа.
 */
enum class OrderEventType {
    /**
     * Two events concern the driver, two end the order.
     */
    DRIVER_ARRIVED,
    DRIVER_ASSIGNED,
    ORDER_CANCELLED,
    ORDER_COMPLETED
}
