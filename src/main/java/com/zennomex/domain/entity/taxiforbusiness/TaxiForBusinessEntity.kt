/*
 * Immutable value wrapping a single URL string, compared by content.
 */
package com.zennomex.domain.entity.taxiforbusiness

data class TaxiForBusinessEntity(
    val url: String
)
