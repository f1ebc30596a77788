/*
 * Maps raw notice type strings to enum constants by their value; any string without a match falls
 * back to UNKNOWN.
 */
package com.zennomex.domain.entity

enum class DiscountNoticeType(val value: String) {
    UNKNOWN(""),
    COUPON("coupon");

    companion object {

        fun fromString(value: String): DiscountNoticeType {
            return values().find {
                it.value == value
            } ?: UNKNOWN
        }
    }
}
