/*
 * Works out the first payment, the second payment, the second payment's price and the remaining
 * bonuses from an order draft's payment fields, reading the draft without assigning to it.
 * APPLE_PAY and ANDROID_PAY are first replaced by GOOGLE_PAY on either payment. Then either the
 * two payments are swapped, or a personal-account bonus becomes the second payment.
 */
package app.order2

import app.payment.bonuses.BonusesCalculator
import app.tariff.TariffPrice
import payment.model.PaymentMethod.PERSONAL_ACCOUNT
import payments.PaymentConstants
import tgf.core.constants.PaymentType.ANDROID_PAY
import tgf.core.constants.PaymentType.APPLE_PAY
import tgf.core.constants.PaymentType.GOOGLE_PAY
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.SimplePayment

object PaymentSplitter {

    @Suppress("SpellCheckingInspection")
    class PaymentSplit(
            val firstPayment: PaymentInfo,
            val secondPayment: PaymentInfo?,
            val secondPaymentPrice: Int,
            val bonuses: BonusesInfo?
    )

    fun split(order: OrderDraft, price: TariffPrice?): PaymentSplit {

        var mainPayment: PaymentInfo = order.payment
        var lastPayment: PaymentInfo? = order.lastPayment
        var extraPrice: Int = order.priority
        var bonuses: BonusesInfo? = order.bonuses

        if (mainPayment.paymentType.isOneOf(APPLE_PAY, ANDROID_PAY)) {
            mainPayment = SimplePayment(GOOGLE_PAY, false)
        }

        if (lastPayment?.paymentType?.isOneOf(APPLE_PAY, ANDROID_PAY) == true) {
            lastPayment = SimplePayment(GOOGLE_PAY, false)
        }

        // Swap the two payments; the second one then covers the rest of the price
        if (lastPayment != null && null != price) {
            if (lastPayment.paymentType.isIn(PaymentConstants.cardPaymentTypes) || mainPayment.paymentType.isIn(PaymentConstants.insurancePaymentTypes)) {
                // Example: a price of 500 with priority 200 and a card as the second payment gives
                // extraPrice 300, and the card becomes the first payment.
                extraPrice = price.price - extraPrice
                val tmp = lastPayment
                lastPayment = mainPayment
                mainPayment = tmp
            }
        } else if (lastPayment == null && bonuses != null && bonuses.type === PERSONAL_ACCOUNT && price != null) {
            // Runs only when there is no second payment: the personal account becomes the second
            // payment, priced by BonusesCalculator, and bonuses is returned as null.
            lastPayment = SimplePayment(bonuses.type.getPaymentType(), false)
            extraPrice = BonusesCalculator.calculateBonusesFor(price, bonuses)
            bonuses = null
        }

        return PaymentSplit(mainPayment, lastPayment, extraPrice, bonuses)
    }

    /**
     * Raises values below 1 to 1, so 0 or -5 becomes 1 while 7 stays 7.
     */
    @JvmStatic
    fun clampDriverTime(driverTime: Int) = driverTime.coerceAtLeast(1)

}
