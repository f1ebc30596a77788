package com.zennomex.modules.scooters.data.network.model.discount

/**
 * Source of a scooter discount (see ScooterDiscountTypeConverter).
 */
enum class ScooterDiscountType {
    PROMO,
    COUPON,
    SUBSCRIPTION,
    UNKNOWN
}
