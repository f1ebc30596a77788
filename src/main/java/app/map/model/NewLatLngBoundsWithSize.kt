/*
 * Camera-update value with bounds, padding and an explicit width and height; equality compares all
 * four.
 */
package app.map.model

import tgf.map.base.model.MapLatLngBounds

data class NewLatLngBoundsWithSize(
    val latLngBounds: MapLatLngBounds,
    val width: Int,
    val height: Int,
    val padding: Int
) : CameraUpdate2()
