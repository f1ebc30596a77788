package app.di.factories

/**
 * Информация о готовности заказа для создания/бронирования
 */
interface OrderReadinessProvider {

    /**
     * Возвращает [OrderReadinessStatus] заказа
     */
    val readiness: OrderReadinessStatus
}
