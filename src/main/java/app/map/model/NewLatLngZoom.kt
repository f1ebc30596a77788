/*
 * Camera-update value holding a target coordinate and a zoom level; equality compares both.
 */
package app.map.model

import tgf.core.common.map.LatLng

data class NewLatLngZoom(
    val latLng: LatLng,
    val zoom: Float
) : CameraUpdate2()
