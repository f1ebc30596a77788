package app.order2

/**
 * Возможные действия при ошибке создания заказа.
 */
enum class OrderSolution {
    /**
     * NO means no follow-up action is offered for the failure.
     */
    NO,
    PASS_AUTHORIZATION,
    USER_IN_BLACK_LIST
}
