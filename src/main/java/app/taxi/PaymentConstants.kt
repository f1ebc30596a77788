/*
 * Groups payment types into card and insurance sets and exposes a day length in milliseconds, all
 * through read-only getters over private constants.
 */
package app.taxi

import java.util.TimeZone
import java.util.concurrent.TimeUnit
import tgf.core.constants.PaymentType

internal object PaymentConstants {
    private val UTC_TIME_ZONE = TimeZone.getTimeZone("UTC")
    /**
     * Equals 86,400,000 ms.
     */
    private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1L)

    /**
     * Each read of cardPaymentTypes returns this same set instance.
     */
    private val CARD_PAYMENT_TYPES = setOf(
        PaymentType.BUSINESS_CARD,
        PaymentType.CARD,
        PaymentType.FAMILY_SCORE,
        PaymentType.QR_CODE,
        PaymentType.GOOGLE_PAY,
    )

    private val INSURANCE_PAYMENT_TYPES = setOf(PaymentType.INSURANCE)

    val cardPaymentTypes: Set<PaymentType>
        get() = CARD_PAYMENT_TYPES

    val insurancePaymentTypes: Set<PaymentType>
        get() = INSURANCE_PAYMENT_TYPES

    val dayMillis: Long
        get() = DAY_MILLIS

}
