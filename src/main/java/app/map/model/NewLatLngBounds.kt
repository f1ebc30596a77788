/*
 * Camera-update value pairing a bounds area with a padding; equality compares both fields.
 */
package app.map.model

import tgf.map.base.model.MapLatLngBounds

data class NewLatLngBounds(
    val latLngBounds: MapLatLngBounds,
    val padding: Int
) : CameraUpdate2()
