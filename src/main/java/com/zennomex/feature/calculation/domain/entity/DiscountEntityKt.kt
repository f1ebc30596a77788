/*
 * True when any discount in the list has an Unconditional campaign type; an empty list gives
 * false.
 */
@file:JvmName("DiscountEntityKt")

package com.zennomex.feature.calculation.domain.entity

fun List<DiscountEntity>.hasUnconditionalDiscount(): Boolean {
    return any { it.discountCampaignType is DiscountCampaignType.Unconditional }
}
