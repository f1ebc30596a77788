package com.zennomex.domain.entity

import com.zennomex.domain.entity.promocode.PromoCodeEntity

/**
 * Discounts that apply to one tariff, keyed by its id.
 */
data class DiscountsByTariffEntity(
    val tariffId: Int,
    val discounts: List<PromoCodeEntity>
)
