/*
 * Couples a position with its LocationSource2, and latitude and longitude read straight through to
 * location.
 */
package com.zennomex.feature.location.place.domain.entity

import location2.LocationSource2
import tgf.core.common.map.LatLng

data class LocationWithSource(
    val location: LatLng,
    val source: LocationSource2
) {
    val latitude: Double get() = location.latitude
    val longitude: Double get() = location.longitude
}
