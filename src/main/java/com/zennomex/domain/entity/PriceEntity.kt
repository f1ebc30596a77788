/*
 * Holds one tariff group's price, its discount and validity flags, modifiers and coupons, and
 * derives the struck-through old price text from them.
 */
package com.zennomex.domain.entity

import com.zennomex.domain.entity.coupon.ShortCouponEntity

class PriceEntity(
    val tariffGroupId: Int,
    val label: String?,
    val shortLabel: String?,
    val price: Int,
    val totalPrice: Int,
    val isFixedPrice: Boolean,
    val hasDiscount: Boolean,
    val discount: DiscountEntity?,
    val tariffInfo: TariffInfoEntity?,
    val coefficient: Float?,
    val newUserDiscount: Boolean,
    val isShowHighDemand: Boolean,
    val isPriceAvailable: Boolean,
    val isOptionsValid: Boolean,
    val isDateValid: Boolean,
    val priceModificators: MutableList<PriceModificatorEntity>,
    val coupons: List<ShortCouponEntity>,
    val tariffHasCars: Boolean
) {
    /**
     * Non-null only when the price is available, positive, and some discount applies, e.g. price
     * 350, not fixed, hasDiscount gives "≈350₽", fixed gives "350₽"; price 0 gives null.
     */
    val oldPriceText: String? get() = if (isPriceAvailable && (price > 0) && (hasDiscount || newUserDiscount)) {
        if (isFixedPrice) "$price₽" else "≈$price₽"
    } else {
        null
    }
}
