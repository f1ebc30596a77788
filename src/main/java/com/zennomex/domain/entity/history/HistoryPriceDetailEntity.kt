/*
 * Immutable pair of a price line's text and integer value.
 */
package com.zennomex.domain.entity.history

data class HistoryPriceDetailEntity(
    val text: String,
    val value: Int
)
