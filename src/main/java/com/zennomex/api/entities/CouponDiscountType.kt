/*
 * Discount kinds for coupons, with UNKNOWN as a separate constant.
 */
package com.zennomex.api.entities

enum class CouponDiscountType {
    FIXED, PERCENT, UNKNOWN
}
