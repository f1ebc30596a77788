/*
 * Converts between map coordinates and screen pixel points, one at a time or as a batch for a
 * given view size; results may be null.
 */
package app.map.model

import android.graphics.Point
import android.graphics.PointF
import tgf.core.common.map.LatLng

interface Projection2 {

    fun toScreenLocation2(location: LatLng): Point?

    fun fromScreenLocation2(point: Point): LatLng?

    fun toScreenLocations(locations: List<LatLng>, viewHeight: Int, viewWidth: Int): List<PointF?>?

}
