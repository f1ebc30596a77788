/*
 * Holds one tariff's price quote with its discounts, modifiers, loyalty data and validity flags,
 * and derives two display values from those fields: the old price text and whether the instant
 * discount toast applies.
 */
package com.zennomex.feature.calculation.domain.entity

import com.zennomex.core.loyaltyprogram.domain.entity.LoyaltyProgramPriceEntity

data class PriceEntity(
    val collectedBonuses: Int,
    val tariffGroupId: Int,
    val tariffId: Int,
    val label: String?,
    val shortLabel: String?,
    val price: Int,
    val totalPrice: Int,
    val isFixedPrice: Boolean,
    val instantDiscountToast: Int,
    val hasDiscount: Boolean,
    val summaryDiscount: SummaryDiscountEntity?,
    val discounts: List<DiscountEntity>,
    val tariffInfo: TariffInfoEntity?,
    val coefficient: Float?,
    val newUserDiscount: Boolean,
    val isHighDemand: Boolean,
    val isPriceAvailable: Boolean,
    val isOptionsValid: Boolean,
    val isDateValid: Boolean,
    val priceModificators: List<PriceModificatorEntity>,
    val shortPromoCodes: List<ShortPromoCodeEntity>,
    val tariffHasCars: Boolean,
    val minPrice: Int?,
    val loyaltyProgram: LoyaltyProgramPriceEntity?
) {

    /**
     * Null unless the price is available, positive and some discount applies; for example, price
     * 350 gives "350₽" when fixed and "≈350₽" otherwise.
     */
    val oldPriceText
        get() = if (isPriceAvailable && price > 0 && (hasDiscount || newUserDiscount)) {
            if (isFixedPrice) {
                "$price\u20BD"
            } else {
                "\u2248$price\u20BD"
            }
        } else {
            null
        }

    /**
     * Only the exact value 1 enables the toast, so 0 or any other number means off.
     */
    val isInstantDiscountToastAvailable: Boolean
        get() = instantDiscountToast == 1
}
