/*
 * Maps integer client level codes to named levels, with UNKNOWN as fallback.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

enum class ClientLevelType(val value: Int) {
    UNKNOWN(-1),
    HOMEBODY(0),
    NEW_USER(1),
    FREQUENT_GUEST(2),
    EXPERT(3),
    LEAD(4),
    LEGEND(5);

    companion object {
        /**
         * A null or unmatched value, e.g. 9, returns UNKNOWN.
         */
        fun get(value: Int?): ClientLevelType {
            val type = values().find { it.value == value }
            return type ?: UNKNOWN
        }
    }
}
