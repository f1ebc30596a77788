/*
 * A CameraUpdate2 value that pairs one coordinate with a zoom level and is compared by value.
 */
package app.map2

import tgf.core.common.map.LatLng

data class NewLatLngZoom(val latLng: LatLng, val zoom: Float) : CameraUpdate2()
