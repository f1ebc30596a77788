/*
 * Polygon drawing settings; each inner list in holesPoints describes one hole, and zIndex defaults
 * to 0.
 */
package app.map.model

import tgf.core.common.map.LatLng

data class MapPolygonOptions(
    val points: List<LatLng>,
    val holesPoints: List<List<LatLng>>,
    val fillColor: Int,
    val strokeColor: Int,
    val strokeWidth: Float,
    val zIndex: Int = 0
)
