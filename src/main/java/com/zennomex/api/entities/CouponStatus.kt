/*
 * Coupon statuses, each keyed by a lowercase string value.
 */
package com.zennomex.api.entities

enum class CouponStatus(val value: String) {
    ACTIVE("active"),
    INACTIVE("inactive"),
    EXPIRED("expired"),
    FUTURE("future"),
    UNKNOWN("");

    companion object {
        /**
         * Exact, case-sensitive match on value, so "Active" or null falls back to UNKNOWN.
         */
        fun get(statusValue: String?): CouponStatus {
            return values().find { statusValue == it.value } ?: UNKNOWN
        }
    }
}
