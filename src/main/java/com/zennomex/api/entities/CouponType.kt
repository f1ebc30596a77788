/*
 * Coupon kinds, covering order, percent, bonus and cashback variants, plus UNKNOWN.
 */
package com.zennomex.api.entities

enum class CouponType {
    ORDER,
    ORDER_PERCENT,
    BONUS,
    DO_X,
    EXTRA_CASHBACK,
    UNKNOWN
}
