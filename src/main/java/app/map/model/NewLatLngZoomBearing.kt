/*
 * Camera-update value holding a target coordinate, zoom and bearing; equality compares all three.
 */
package app.map.model

import tgf.core.common.map.LatLng

data class NewLatLngZoomBearing(
    val latLng: LatLng,
    val zoom: Float,
    val bearing: Float
) : CameraUpdate2()
