/*
 * Single shared bubble icon with one drawable and both tint attributes null.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

import app.resids.BubbleIconResources

object CitybonusesPartialPaymentBubbleIcon : PartialPaymentBubbleIcon(
    BubbleIconResources.citybonusesBubbleIcon,
    null,
    null
)
