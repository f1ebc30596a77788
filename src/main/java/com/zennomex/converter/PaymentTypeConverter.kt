/*
 * Translates payment type strings to PaymentType and back. Any string not listed reads as UNKNOWN,
 * so reading does not fail when the server sends a new payment value.
 */
package com.zennomex.converter

import com.zennomex.api.entities.PaymentType
import com.zennomex.core.util.converter.GsonStringConverter

class PaymentTypeConverter : GsonStringConverter<PaymentType>() {

    override fun fromRaw(typeValue: String): PaymentType = when (typeValue) {

        "cash" -> PaymentType.CASH
        "bonus" -> PaymentType.BONUS
        "credit_card" -> PaymentType.CREDIT_CARD
        "apple" -> PaymentType.APPLE_PAY
        "google" -> PaymentType.GOOGLE_PAY
        "corporation" -> PaymentType.CORPORATION
        "mts_money" -> PaymentType.MTS_MONEY
        else -> PaymentType.UNKNOWN
    }

    /**
     * Never returns null. UNKNOWN is written as "unknown_payment", which fromRaw reads back as
     * UNKNOWN because no branch matches it.
     */
    override fun toRaw(typeValue: PaymentType): String = when (typeValue) {

        PaymentType.CASH -> "cash"
        PaymentType.BONUS -> "bonus"
        PaymentType.CREDIT_CARD -> "credit_card"
        PaymentType.APPLE_PAY -> "apple"
        PaymentType.GOOGLE_PAY -> "google"
        PaymentType.CORPORATION -> "corporation"
        PaymentType.MTS_MONEY -> "mts_money"
        else -> "unknown_payment"
    }

    companion object
}
