/*
 * Address is a LocationItem with an optional title and coordinates.
 */
package app.address2

import tgf.core.common.map.LatLng

data class Address(
    val title: String?,
    val location: LatLng?,
) : LocationItem()
