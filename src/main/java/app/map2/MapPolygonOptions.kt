/*
 * Input for creating a polygon: an outer ring, a list of hole rings, colours and a stroke width.
 */
package app.map2

import tgf.core.common.map.LatLng

data class MapPolygonOptions(
    val points: List<LatLng>,
    val holesPoints: List<List<LatLng>>,
    val fillColor: Int,
    val strokeColor: Int,
    val strokeWidth: Float,
    val zIndex: Int = 0,
)
