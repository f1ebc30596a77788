/*
 * Bundles a target location with ppl addresses, an optional PplGroup and a stored tree depth.
 */
package com.zennomex.feature.location.place.domain.entity.ppl

import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng

data class PplsData(
    val targetLocation: LatLng,
    val pplPlaces: List<AddressEntity>,
    val pplGroup: PplGroup?,
    val pplGroupsTreeDepth: Int
)
