/*
 * Works out the discount shown for a price request. A Sber Spasibo fraction takes priority when
 * settings and the first payment's card allow it. Otherwise the city discounts for the first
 * payment and, in a split, the second payment are computed and merged. Business cards with the
 * commission flag get no discount at all.
 */
package app.payment.bonuses

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.tariff.PriceRequest
import city.config.FractionAmount
import city.config.MoneyAmount
import city.config.ShareAmount
import kotlin.math.min
import kotlin.math.roundToInt
import payment.model.PaymentMethod
import payments.CardOptions
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.DynamicBonusesInfo
import tgf.core.payment.domain.entity.FixedBonusesInfo

class CityPaymentDiscountProvider(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) : PaymentDiscountProvider {

    /**
     * Adds a Sber Spasibo commission share, when enabled in settings, to cashback from the city
     * area that matches the payment type. Returns null when the total is not positive.
     */
    private fun calculateCityDiscount(cityId: Int, payment: PaymentType, price: Int): ShareAmount? {
        var discountSberSber = 0
        var discountSberSberPercent = 0f
        val isSberSpasiboEnabled = citySettingsInteractor.getSettings()?.isSberSpasiboEnabled
        val sberSpasiboPercent = citySettingsInteractor.getSettings()?.commissionRate
        if (isSberSpasiboEnabled == true) {
            if (sberSpasiboPercent != null && sberSpasiboPercent > 0 && price > 0) {
                // Example: price 500 and commission rate 0.05 give 25 as the sum and 5 as the
                // percent.
                val sberSpasiboValue = (price * sberSpasiboPercent).toFloat()
                if (sberSpasiboValue > 0) {
                    discountSberSberPercent = (sberSpasiboPercent * 100).toFloat()
                    discountSberSber = sberSpasiboValue.toInt()
                }
            }
        }
        var discountSum = discountSberSber
        var discountPercent = 0
        // Only the first area whose payment matches is used.
        val cityArea = crossCitySettingsInteractor.getCityAreas(cityId).find { it.payment == payment }
        if (cityArea != null) {
            var discountByCard = (price * cityArea.cashbackPercent).toInt()
            // The maximum applies only when positive. The minimum is applied afterwards, so it
            // overrides the maximum. Example: price 1000 at 0.1 gives 100, capped to 80 by a max
            // of 80, and a min of 50 leaves it at 80.
            if (cityArea.maxCashbackSum > 0) {
                discountByCard = min(discountByCard, cityArea.maxCashbackSum)
            }
            if (discountByCard < cityArea.minCashbackSum) {
                discountByCard = cityArea.minCashbackSum
            }
            if (discountByCard > 0 && price > 0) {
                // The percent is relative to the price, so 80 / 1000 * 100 = 8.
                discountPercent = (discountByCard / price.toDouble() * 100).roundToInt()
                discountSum += discountByCard
            }
        }
        return if (discountSum > 0) ShareAmount(discountSum, discountPercent, discountSberSberPercent)
        else null
    }

    private fun calculateSberSpasiboDiscount(arguments: PriceRequest, totalPrice: Int): FractionAmount? {
        // A discount needs all three: the setting enabled, a Sber card as first payment, and an
        // active Spasibo flag on that card.
        if (citySettingsInteractor.getSettings()?.isSberSpasiboEnabled != true
            || (arguments.paymentFirst as? BankCardPayment)?.card?.isSberCard != true
            || (arguments.paymentFirst as? BankCardPayment)?.card?.isSberSpasiboActive != true) {
            return null
        }
        var visibleCost = totalPrice
        arguments.bonuses?.let {
            when (it) {
                is DynamicBonusesInfo -> {
                    // Dynamic bonuses reduce the visible cost only when their type is
                    // SBER_SPASIBO. Fixed bonuses always reduce it.
                    if (it.type == PaymentMethod.SBER_SPASIBO) {
                        val bonuses = (visibleCost * it.percentOfAmount).toInt().coerceAtMost(it.availableCount)
                        visibleCost -= bonuses
                    }

                }
                is FixedBonusesInfo -> visibleCost -= it.useBonusesCount
            }
        }
        val ratio = citySettingsInteractor.getCommissionRate()
        // Truncated to Int. Example: visibleCost 900 at ratio 0.1 gives 90, and zero or less gives
        // null.
        val amount = (visibleCost * ratio).toInt()
        return if (amount > 0) FractionAmount(amount, ratio) else null
    }

    private fun calculateDiscountForPayment(
        arguments: PriceRequest,
        totalPrice: Int
    ): ShareAmount? {
        val first = arguments.paymentFirst
        val second = arguments.paymentSecond
        // It counts as a split only when a second payment exists and its type is known.
        val isSplit = second != null && second.paymentType != PaymentType.UNKNOWN

        val isBusinessCommissionCard = when (first) {
            is BusinessCardPayment -> CardOptions.isCardFlagEnabled(first.card.options)
            else -> false
        }

        if (isBusinessCommissionCard) {
            return null
        }

        // In a split, the first payment is charged for the total minus the second's share.
        // Example: 1000 total with 300 on the second gives 700.
        val firstAmount = calculateCityDiscount(
            arguments.cityId,
            first.paymentType,
            totalPrice - (if (isSplit) arguments.paymentSecondPrice else 0)
        )

        val secondAmount = if (isSplit && second != null) {
            calculateCityDiscount(
                arguments.cityId,
                second.paymentType,
                arguments.paymentSecondPrice
            )
        } else null

        // When the first payment has no discount, the result is null even if the second has one.
        return when {
            firstAmount != null && secondAmount != null -> firstAmount.plus(
                secondAmount,
                totalPrice
            )
            else -> firstAmount
        }
    }

    override fun calculateDiscount(arguments: PriceRequest, totalPrice: Int): MoneyAmount? {
        // A Sber Spasibo result returns early, so city discounts are not computed.
        calculateSberSpasiboDiscount(arguments, totalPrice)?.let {
            return it
        }
        return calculateDiscountForPayment(arguments, totalPrice)
    }
}
