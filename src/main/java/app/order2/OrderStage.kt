package app.order2

/**
 * Стадия заказа.
 */
enum class OrderStage {
    /**
     * Declaration order sets the ordinals and the entries order.
     */
    TRACKING, // Отслеживание заказа.
    PREPARING, // Подготовка заказа.
}
