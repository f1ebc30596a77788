/*
 * A CameraUpdate2 value that carries lat/lng bounds and an integer padding, with data-class
 * equality.
 */
package app.map2

import tgf.map.base.model.MapLatLngBounds

data class NewLatLngBounds(val latLngBounds: MapLatLngBounds, val padding: Int) : CameraUpdate2()
