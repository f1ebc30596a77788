/*
 * One price modifier's type together with its display title and subtitle.
 */
package com.zennomex.domain.entity

data class PriceModificatorEntity(
    val type: PriceModificatorType,
    val title: String,
    val subTitle: String
)
