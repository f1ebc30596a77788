/*
 * Holds one price modifier's type and display texts, with an optional info link.
 */
package com.zennomex.feature.calculation.domain.entity

data class PriceModificatorEntity(
    val type: PriceModificatorType,
    val title: String,
    val subtitle: String,
    val infoUrl: String?
)
