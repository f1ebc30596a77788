/*
 * Groups the promo codes that apply to one tariff, keyed by the tariff's id.
 */
package com.zennomex.domain.entity

import tgf.core.promo.domain.entity.PromoCodeEntity

data class DiscountsByTariffEntity(
    val tariffId: Int,
    val discounts: List<PromoCodeEntity>
)
