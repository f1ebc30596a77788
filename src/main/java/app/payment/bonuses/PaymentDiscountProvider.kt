package app.payment.bonuses

import app.tariff.PriceRequest
import city.config.MoneyAmount

/**
 * Провайдер расчета скидки при оплате
 */
interface PaymentDiscountProvider {

    /**
     * Расчет сумм скидки в зависимости от способа оплаты
     */
    fun calculateDiscount(arguments: PriceRequest, totalPrice: Int): MoneyAmount?
}
