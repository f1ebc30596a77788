package app.order.map

/**
 * Ссылка на заказ и, при наличии, на его позицию в списке
 */
sealed class OrderRef(
    /**
     * Идентификатор заказа
     */
    val orderId: Long
) {
    /**
     * Заказ без позиции
     */
    class Plain(orderId: Long) : OrderRef(orderId)

    /**
     * Заказ с позицией в списке
     *
     * @property position позиция в списке
     */
    class WithPosition(orderId: Long, val position: Int) : OrderRef(orderId)

}
