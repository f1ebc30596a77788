package app.payment.util

import tgf.core.constants.PaymentType

/**
 * Контракт для проверки доступности способа оплаты
 */
interface PaymentOptions {

    /**
     * Все доступные способы оплаты
     */
    val availableTypes: Collection<PaymentType>

    /**
     * Доступность всех способов оплаты
     */
    val isEnabled: Boolean

    /**
     * Доступность способа оплаты
     */
    fun isAvailable(paymentType: PaymentType): Boolean

    /**
     * Сравнение способов оплаты
     */
    fun compareTypes(one: PaymentType, other: PaymentType): Int
}
