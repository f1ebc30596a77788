/*
 * Bundles PPL places and their optional group tree around a target location.
 */
package com.zennomex.domain.entity

import tgf.core.common.map.LatLng

data class PplsData(
    val targetLocation: LatLng,
    val pplPlaces: List<PlaceObject>,
    val pplGroup: PplGroup?,
    val pplGroupsTreeDepth: Int
)
