/*
 * Holds a discount's optional type and its integer value.
 */
package com.zennomex.domain.entity

import com.zennomex.api.entities.Discount

data class DiscountEntity(
    val type: Discount.Type?,
    val value: Int
)
