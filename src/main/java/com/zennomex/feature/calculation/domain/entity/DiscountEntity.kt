/*
 * Pairs a discount amount with the campaign type that grants it.
 */
package com.zennomex.feature.calculation.domain.entity

data class DiscountEntity(val type: DiscountValue, val discountCampaignType: DiscountCampaignType)
