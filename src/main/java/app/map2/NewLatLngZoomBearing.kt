/*
 * A CameraUpdate2 value that holds a coordinate, a zoom and a bearing, with generated equality and
 * copy.
 */
package app.map2

import tgf.core.common.map.LatLng

data class NewLatLngZoomBearing(
        val latLng: LatLng, val zoom: Float, val bearing: Float
) : CameraUpdate2()
