/*
 * Shared payment constants: a UTC time zone, one day in milliseconds (86,400,000), and sets
 * sorting PaymentType values into card-like and insurance groups.
 */
package payments

import tgf.core.constants.PaymentType
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object PaymentConstants {
    private val utcZone: TimeZone = TimeZone.getTimeZone("UTC")
    val oneDayMillis: Long = TimeUnit.DAYS.toMillis(1)

    val cardPaymentTypes: Set<PaymentType> =
        setOf(
            PaymentType.BUSINESS_CARD,
            PaymentType.CARD,
            PaymentType.FAMILY_SCORE,
            PaymentType.QR_CODE,
            PaymentType.GOOGLE_PAY
        )

    val insurancePaymentTypes: Set<PaymentType> = setOf(PaymentType.INSURANCE)
}
