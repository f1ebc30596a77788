/*
 * Converts payment types between the server's string codes and the PaymentType enum. The seven
 * named types each round-trip, and anything unrecognised becomes UNKNOWN.
 */
package com.zennomex.payments.domain.converter

import com.zennomex.client.data.dto.PaymentType
import com.zennomex.core.util.converter.GsonStringConverter

/**
 * Конвертор [PaymentType]
 */
class PaymentTypeConverter : GsonStringConverter<PaymentType>() {

    /**
     * Matching is exact and case-sensitive, so "Cash" falls to else and yields UNKNOWN instead of
     * failing.
     */
    override fun fromRaw(typeValue: String): PaymentType =
        when (typeValue) {
            "cash" -> PaymentType.CASH
            "corporation" -> PaymentType.CORPORATION
            "bonus" -> PaymentType.BONUS
            "credit_card" -> PaymentType.CREDIT_CARD
            "google" -> PaymentType.GOOGLE_PAY
            "apple" -> PaymentType.APPLE_PAY
            "sber_pay" -> PaymentType.SBER_PAY
            else -> PaymentType.UNKNOWN
        }

    /**
     * Must stay the inverse of fromRaw for every named type; "unknown_payment" matches no branch
     * there and reads back as UNKNOWN.
     */
    override fun toRaw(typeValue: PaymentType): String =
        when (typeValue) {
            PaymentType.CASH -> "cash"
            PaymentType.BONUS -> "bonus"
            PaymentType.CREDIT_CARD -> "credit_card"
            PaymentType.CORPORATION -> "corporation"
            PaymentType.GOOGLE_PAY -> "google"
            PaymentType.APPLE_PAY -> "apple"
            PaymentType.SBER_PAY -> "sber_pay"
            else -> "unknown_payment"
        }
}
