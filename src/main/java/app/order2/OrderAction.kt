package app.order2

import app.order.error.PaymentError

/**
 * Действие в процессе создания заказа.
 */
sealed class OrderAction {

    /**
     * Создание заказа не выполнено.
     */
    class Failed(
        val error: PaymentError?, // Описание ошибки.
        val solution: OrderSolution // Возможное действие.
    ) : OrderAction()

    /**
     * These carry no data; only Failed holds an error and a solution.
     */
    object Create : OrderAction()
    object Wait : OrderAction()
    object Cancel : OrderAction()
}
