/*
 * Handle to a polyline whose colour, points and width can be changed after it is created.
 */
package app.map2

import tgf.core.common.map.LatLng

interface MapPolyline : MapObject2 {
    fun setColor(color: Int)
    fun setPoints(list: List<LatLng>)
    fun setWidth(width: Float)
}
