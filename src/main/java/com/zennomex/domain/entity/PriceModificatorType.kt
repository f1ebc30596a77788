/*
 * Maps price modifier type strings to enum constants.
 */
package com.zennomex.domain.entity

enum class PriceModificatorType(private val value: String?) {
    COEFFICIENT("coefficient"),
    DISCOUNT("discount"),
    UNKNOWN(null);

    companion object {

        /**
         * Unmatched strings fall back to UNKNOWN; a null input matches UNKNOWN directly, since its
         * value is null.
         */
        fun deserialize(value: String?): PriceModificatorType = values().firstOrNull { it.value == value } ?: UNKNOWN

    }
}
