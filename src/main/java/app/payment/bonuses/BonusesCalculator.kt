/*
 * Works out how many bonuses can be applied to a price. Both entry points, the city-wide one and
 * the per-order one, feed calculateBonuses. It derives an amount from the bonus info, caps it by
 * the available balance and the price, and for personal-account payment keeps operPaySum payable.
 */
package app.payment.bonuses

import app.configuration.CitySettingsInteractor
import app.tariff.TariffPrice
import payment.model.PaymentMethod
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.DynamicBonusesInfo
import tgf.core.payment.domain.entity.FixedBonusesInfo

object BonusesCalculator {

    /**
     * Создание деталей для расчета бонусов без привязки к заказу/госпу
     */
    fun calculateBonusesForCity(
            cityId: Int,
            availableBonusesCount: Int,
            price: TariffPrice,
            citySettingsInteractor: CitySettingsInteractor
    ) = calculateBonuses(
            price.price,
            price.operPaySum,
            DynamicBonusesInfo(
                    PaymentMethod.PERSONAL_ACCOUNT,
                    availableBonusesCount,
                    citySettingsInteractor.getCityRatio(cityId),
                    citySettingsInteractor.getCityLimit(cityId)
            )
    )

    fun calculateBonuses(totalPrice: Int, operPaySum: Int, bonusesInfo: BonusesInfo): Int {
        val amountByValue = when (bonusesInfo) {
            is DynamicBonusesInfo -> {
                // Example: totalPrice 1000 and percentOfAmount 0.3 give 300. If minPrimaryPrice is
                // 800, then 1000 - 300 = 700, which is below 800, so the amount becomes 200 to
                // leave exactly 800 unpaid by bonuses.
                val bonusesFromRatio = (totalPrice * bonusesInfo.percentOfAmount).toInt()
                if (bonusesInfo.minPrimaryPrice > 0 && totalPrice - bonusesFromRatio < bonusesInfo.minPrimaryPrice)
                    totalPrice - bonusesInfo.minPrimaryPrice
                else bonusesFromRatio
            }
            is FixedBonusesInfo -> bonusesInfo.useBonusesCount
        }
        // Clamped to the available balance, then into the range 0 to totalPrice.
        var bonuses = amountByValue.coerceAtMost(bonusesInfo.availableCount)
        when {
            bonuses < 0 -> bonuses = 0
            bonuses > totalPrice -> bonuses = totalPrice
        }
        if (bonusesInfo.type == PaymentMethod.PERSONAL_ACCOUNT) {
            // Example: totalPrice 1000 with 150 bonuses leaves 850. If operPaySum is 900, bonuses
            // drop to 100, and a negative result returns 0.
            if (operPaySum > totalPrice - bonuses) {
                bonuses = totalPrice - operPaySum
            }
            if (bonuses < 0) {
                return 0
            }
        }

        return bonuses
    }

    /**
     * Расчет бонусов для конкретного заказа или госпу
     */
    fun calculateBonusesFor(price: TariffPrice, bonusesInfo: BonusesInfo) =
            calculateBonuses(price.price, price.operPaySum, bonusesInfo)

}
