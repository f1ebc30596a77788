/*
 * Kinds of coupon detail that a CouponDetailDto can carry in its type.
 */
package com.zennomex.api.entities

enum class CouponDetailType {
    DISCOUNT_VALUE, VALIDITY, MIN_PRICE, AVAILABLE_RIDES, PAYMENT_METHOD, UNKNOWN
}
