/*
 * Computes the cashback or discount shown for a tariff's payment. calculate tries the bank-card
 * cashback first. Only when that gives null does it fall back to per-payment-type cashback over
 * one or two payments, whose results are merged with PercentAmount.plus. City and cross-city
 * settings are read on every call, so each result follows the settings current at that moment.
 */
package app.bonus

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.city.Amount
import app.city.PercentAmount
import app.city.ProportionalAmount
import app.payment.model.PaymentMethod
import app.far.AlphaUtils
import app.taxi.CardOptionsChecker
import app.tariff.calculation.TariffArguments
import tgf.core.constants.PaymentType
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.DynamicBonusesInfo
import tgf.core.payment.domain.entity.FixedBonusesInfo
import kotlin.math.min

class PaymentDiscountCalculator(
    private val citySettingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor
) : DiscountCalculator {

    override fun calculate(
        arguments: TariffArguments,
        totalPrice: Int
    ): Amount? {
        return calculateBankCardDiscount(arguments, totalPrice)
            ?: calculateCardPayments(arguments, totalPrice)
    }

    private fun calculateBankCardDiscount(arguments: TariffArguments, totalPrice: Int): ProportionalAmount? {
        // Sber cashback is counted only when it is enabled in the city settings
        val citySettings = citySettingsInteractor.currentSettings()
        if (citySettings?.isSberSpasiboEnabled != true) return null

        // only a Sber card with Spasibo active gets cashback
        val isCashbackEnable =
            (arguments.paymentInfo as? BankCardPayment)?.card?.isSberCard == true
                    && (arguments.paymentInfo as? BankCardPayment)?.card?.isSberSpasiboActive == true
        if (!isCashbackEnable) return null

        val bonusesInfo = arguments.bonusesInfo
        // Dynamic bonuses are deducted only for the payment type tested below, capped by the
        // available count. For example, 1000 at 0.3 with 200 available leaves 800. A fixed count
        // is deducted as it is.
        val totalPriceWithoutBonuses = when (bonusesInfo) {
            is DynamicBonusesInfo -> {
                if (bonusesInfo.type == PaymentMethod.SBER_SPASIBO) {
                    // user has bonuses
                    val maxBonuses = (bonusesInfo.percentOfAmount * totalPrice).toInt()
                    totalPrice - min(maxBonuses, bonusesInfo.availableCount)
                } else totalPrice
            }

            is FixedBonusesInfo -> {
                // user gets fixed bonus count
                totalPrice - bonusesInfo.useBonusesCount
            }

            null -> {
                // user doesn't have bonuses
                totalPrice
            }
        }
        val fee = citySettingsInteractor.getServiceFee()
        // The value is truncated toward zero, so a fee share below one unit gives 0 and the method
        // returns null. For example, 800 at 0.05 gives 40.
        val amount = (totalPriceWithoutBonuses * fee).toInt()
        return if (amount > 0) {
            ProportionalAmount(amount, fee)
        } else null
    }

    private fun calculateCardPayments(arguments: TariffArguments, totalPrice: Int): PercentAmount? {
        val firstPay = arguments.paymentInfo
        val secondPay = arguments.secondPaymentInfo

        // A second payment counts only when it is present and of a known type, and its sum is then
        // taken out of the first payment's base.
        val hasSecondPayment = secondPay != null && secondPay.paymentType != PaymentType.UNKNOWN

        val hasSberSpasiboActive = firstPay is BusinessCardPayment && CardOptionsChecker.isCardOptionSet(
            firstPay.card.isSberSpasiboActive
        )

        // When CardOptionsChecker reports the option set on a business card, no payment-type
        // cashback is computed.
        if (hasSberSpasiboActive) {
            return null
        } else {
            // The first payment covers what the second does not. For example, a total of 1000 with
            // a secondPaymentSum of 300 gives a base of 700.
            val firstPayBonus = calculatePaymentBonus(arguments.cityId, firstPay.paymentType,
                totalPrice - if (hasSecondPayment) arguments.secondPaymentSum else 0)
            val bonus = if (hasSecondPayment && secondPay != null) {
                calculatePaymentBonus(arguments.cityId, secondPay.paymentType, arguments.secondPaymentSum)
            } else {
                null
            }

            // Both bonuses are merged against the full total; otherwise the first payment's
            // result, possibly null, is returned.
            return if (firstPayBonus != null && bonus != null) {
                firstPayBonus.plus(bonus, totalPrice)
            } else {
                firstPayBonus
            }
        }
    }

    private fun calculatePaymentBonus(cityId: Int, payment: PaymentType, price: Int): PercentAmount? {
        val isGazpromActive = citySettingsInteractor.currentSettings()?.isGazpromBonusActive == true
        val gazpromCashback = citySettingsInteractor.currentSettings()?.gazpromCashbackPercent

        var gazpromPercent = 0f
        var discount = 0
        var percent = 0

        var rubles = 0f

        // The settings cashback applies only when the flag is on, the share is positive and the
        // price is positive. Its truncated value seeds discount and the share times 100 goes into
        // the percent field. For example, price 700 at 0.02 gives 14 and 2.
        if (isGazpromActive && gazpromCashback != null && gazpromCashback > 0.0 && price > 0) {
            rubles = (price * gazpromCashback).toFloat()
        }

        if (isGazpromActive && gazpromCashback != null && gazpromCashback > 0.0 && price > 0 && rubles > 0) {
            gazpromPercent = (gazpromCashback * 100).toFloat()
            discount = rubles.toInt()
        }

        // Only the first rule whose payment matches is used. Its cashback is the truncated price
        // share, capped by maxCashbackSum when that is positive and then raised to minCashbackSum.
        // For example, 700 at 0.05 gives 35, or 30 with a cap of 30.
        val rule = crossCitySettingsInteractor.getCashbackRules(cityId).find { it.payment == payment }
        if (rule != null) {
            var cashback = (price * rule.cashbackPercent).toInt()
            if (rule.maxCashbackSum > 0) {
                cashback = min(cashback, rule.maxCashbackSum)
            }
            if (cashback < rule.minCashbackSum) {
                cashback = rule.minCashbackSum
            }
            // The rule's cashback is added to any settings cashback. percent reflects only the
            // rule's share of the price, passed through AlphaUtils.toPercent.
            if (cashback > 0 && price > 0) {
                percent = AlphaUtils.toPercent((cashback / price.toDouble()) * 100)
                discount += cashback
            }
        }
        // Returns null when neither source gave a positive amount.
        return if (discount > 0) PercentAmount(discount, percent, gazpromPercent) else null
    }
}
