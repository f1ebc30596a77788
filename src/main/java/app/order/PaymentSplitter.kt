/*
 * Turns a draft's payment choices into the pair of payments and the amount sent with an order.
 * splitPayments first replaces Apple Pay and Android Pay with Google Pay. It then either swaps an
 * existing second payment into first place, or, when there is no second payment and the bonuses
 * use the personal account, turns those bonuses into the second payment.
 */
package app.order

import app.bonus.BonusCalculator
import app.payment.model.PaymentMethod
import app.taxi.PaymentConstants
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.SimplePayment
import app.tariff.calculation.TariffPrice

object PaymentSplitter {

	/**
	 * Разделение оплаты на два(если выбран второй тип оплаты)
	 */
	class PaymentSplit(
		val firstPayment: PaymentInfo,
		val secondPayment: PaymentInfo?,
		val secondPaymentPrice: Int,
		val bonuses: BonusesInfo?
	)

	/**
	 * Keeps driver time at 1 or more: 0 and -5 both become 1.
	 */
	@JvmStatic
	fun clampDriverTime(driverTime: Int) = Math.max(1, driverTime)

	fun splitPayments(order: OrderDraft, price: TariffPrice?): PaymentSplit {
		var firstPayment: PaymentInfo = order.payment
		var secondPayment: PaymentInfo? = order.paymentInfo
		/**
		 * The draft's passengerCount field carries the second payment's amount here.
		 */
		var secondPaymentPrice: Int = order.passengerCount
		var bonuses: BonusesInfo? = order.bonuses
		// Apple Pay and Android Pay are sent as Google Pay
		if (firstPayment.paymentType.isOneOf(PaymentType.APPLE_PAY, PaymentType.ANDROID_PAY))
			firstPayment = SimplePayment(PaymentType.GOOGLE_PAY, false)
		if (secondPayment?.paymentType?.isOneOf(PaymentType.APPLE_PAY, PaymentType.ANDROID_PAY) == true)
			secondPayment = SimplePayment(PaymentType.GOOGLE_PAY, false)
		/**
		 * The branches exclude each other: when a second payment is already chosen, bonuses are
		 * never converted.
		 */
		when {
			secondPayment != null -> {
				if (price != null && (secondPayment.paymentType.isIn(PaymentConstants.cardPaymentTypes) || firstPayment.paymentType.isIn(PaymentConstants.insurancePaymentTypes))) {
					// The stored amount is replaced by the rest of the total, then the payments
					// swap. With a total of 500 and a stored 200, the result is 300, now paired
					// with the old first payment, which becomes the second.
					secondPaymentPrice = price.total - secondPaymentPrice
					// also returns the old second payment, which is assigned as first, while its
					// block moves the old first into secondPayment. This swaps the two without a
					// temporary.
					firstPayment = secondPayment.also { secondPayment = firstPayment }
				}
			}

			bonuses != null && bonuses.type == PaymentMethod.PERSONAL_ACCOUNT -> {
				if (price != null) {
					secondPayment = SimplePayment(bonuses.type.paymentType, false)
					secondPaymentPrice = BonusCalculator.calculateBonuses(price, bonuses)
					// Cleared so the bonuses travel only as the second payment. With no price,
					// this branch changes nothing.
					bonuses = null
				}
			}
		}
		return PaymentSplit(firstPayment, secondPayment, secondPaymentPrice, bonuses)
	}
}
