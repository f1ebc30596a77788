/*
 * Reasons given for a coupon's expiry, matched from JSON by constant name.
 */
package com.zennomex.api.entities

enum class CouponExpireReason {
    DATE_END,
    AVAILABLE_RIDES,
    UNKNOWN
}
