package app.place

import tgf.core.common.map.LatLng

/**
 * Describes a place by display title, subtitle, address and map coordinates.
 */
interface PlaceInfo {
    val title: String
    val subtitle: String
    val address: String
    val location: LatLng
}
