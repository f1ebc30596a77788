/*
 * Works out how many bonuses may be applied to a trip price. Both public entry points take
 * totalPrice and operPaySum from a TariffPrice and pass them to calculateBonusesAmount. That
 * method finds a cap from the kind of bonus info, limits it by the available count and clamps it
 * into 0..totalPrice. For personal-account payment it also keeps at least operPaySum from being
 * covered by bonuses.
 */
package app.bonus

import app.configuration.CitySettingsInteractor
import app.payment.model.PaymentMethod
import app.tariff.calculation.TariffPrice
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.DynamicBonusesInfo
import tgf.core.payment.domain.entity.FixedBonusesInfo
import kotlin.math.max
import kotlin.math.min

object BonusCalculator {

    /**
     * Builds a personal-account DynamicBonusesInfo from the commission rate and region fee, which
     * are read for cityId on every call.
     */
    fun calculatePersonalAccountBonuses(
        cityId: Int,
        availableBonusesCount: Int,
        price: TariffPrice,
        citySettingsInteractor: CitySettingsInteractor
    ): Int {
        return calculateBonusesAmount(
            price.totalPrice,
            price.operPaySum,
            DynamicBonusesInfo(
                PaymentMethod.PERSONAL_ACCOUNT,
                availableBonusesCount,
                citySettingsInteractor.getCommissionRate(cityId),
                citySettingsInteractor.getRegionFee(cityId)
            )
        )
    }

    fun calculateBonuses(price: TariffPrice, bonusesInfo: BonusesInfo): Int {
        return calculateBonusesAmount(price.totalPrice, price.operPaySum, bonusesInfo)
    }

    fun calculateBonusesAmount(
        totalPrice: Int, operPaySum: Int, bonusesInfo: BonusesInfo
    ): Int {
        // A dynamic cap is a truncated share of the price, lowered so that minPrimaryPrice still
        // has to be paid. For example, 500 at 0.5 gives 250, but with minPrimaryPrice 300 the cap
        // becomes 200. A negative cap is zeroed below.
        val maxBonusesByMinPrimaryPrice: Int = when (bonusesInfo) {
            is DynamicBonusesInfo -> {
                val amount = (bonusesInfo.percentOfAmount * totalPrice).toInt()
                if (bonusesInfo.minPrimaryPrice > 0) {
                    val minAcceptablePrice = bonusesInfo.minPrimaryPrice
                    if (totalPrice - amount < minAcceptablePrice) totalPrice - minAcceptablePrice else amount
                } else {
                    amount
                }
            }
            is FixedBonusesInfo -> bonusesInfo.useBonusesCount
        }

        val maxBonuses = min(maxBonusesByMinPrimaryPrice, bonusesInfo.availableCount)
        val bonuses = when {
            maxBonuses < 0 -> 0
            maxBonuses > totalPrice -> totalPrice
            else -> maxBonuses
        }
        // For example, with a total of 500, 200 bonuses and an operPaySum of 350, 350 is more than
        // 300, so 150 is returned.
        return if (bonusesInfo.type == PaymentMethod.PERSONAL_ACCOUNT) {
            if (operPaySum > totalPrice - bonuses) {
                max(totalPrice - operPaySum, 0)
            } else {
                max(bonuses, 0)
            }
        } else bonuses
    }
}
