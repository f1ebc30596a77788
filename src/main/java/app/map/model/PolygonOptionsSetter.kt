/*
 * Map item contract for changing its points, color and width after it exists.
 */
package app.map.model

import tgf.core.common.map.LatLng

interface PolygonOptionsSetter : MapItem {

    fun setPoints(value: List<LatLng>)

    fun setColor(color: Int)

    fun setWidth(width: Float)

}
