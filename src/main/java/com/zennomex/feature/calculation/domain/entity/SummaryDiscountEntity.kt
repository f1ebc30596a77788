/*
 * Pairs an optional discount type from the network DTO with an integer value.
 */
package com.zennomex.feature.calculation.domain.entity

import com.zennomex.feature.calculation.data.network.dto.SummaryDiscountDto

data class SummaryDiscountEntity(
        val type: SummaryDiscountDto.Type?,
        val value: Int
)
