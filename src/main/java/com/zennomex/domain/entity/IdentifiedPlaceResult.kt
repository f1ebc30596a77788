package com.zennomex.domain.entity

/**
 * Result of identifying a place.
 *
 * @property place Identified place.
 * @property pplsData Ppls data.
 */
data class IdentifiedPlaceResult(
    val place: PlaceObject,
    val pplsData: PplsData
)
