/*
 * Maps modifier type strings to enum constants and falls back to UNKNOWN for anything it does not
 * recognise.
 */
package com.zennomex.feature.calculation.domain.entity

enum class PriceModificatorType(private val value: String?) {

    COEFFICIENT("coefficient"),
    INSTANT_DISCOUNT("instant_discount"),
    CASHBACK_DISABLED_DISCOUNT("cashback_disabled_discount"),
    CASHBACK_DISABLED_PARTIAL_PAYMENT("cashback_disabled_partial_payment_by_bonus"),
    DISCOUNT("discount"),
    BONUSES("bonuses"),
    CASHBACK("cashback"),

    UNKNOWN(null);

    companion object {

        /**
         * Scans the constants for an exact, case-sensitive match; null matches UNKNOWN's own null
         * value, so it also yields UNKNOWN.
         */
        fun deserialize(s: String?): PriceModificatorType {
            return values().find { it.value == s } ?: UNKNOWN
        }
    }
}
