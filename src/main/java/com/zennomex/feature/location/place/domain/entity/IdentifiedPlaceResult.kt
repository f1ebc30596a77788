/*
 * Pairs an identified address with the PplsData returned alongside it.
 */
package com.zennomex.feature.location.place.domain.entity

import com.zennomex.feature.location.place.domain.entity.ppl.PplsData
import tgf.core.addresses.entity.AddressEntity

data class IdentifiedPlaceResult(
    val place: AddressEntity,
    val pplsData: PplsData
)
