/*
 * A CameraUpdate2 value that carries bounds, an explicit width and height, and padding, and
 * compares all four fields.
 */
package app.map2

import tgf.map.base.model.MapLatLngBounds

data class NewLatLngBoundsWithSize(
        val latLngBounds: MapLatLngBounds, val width: Int, val height: Int, val padding: Int
) : CameraUpdate2()
