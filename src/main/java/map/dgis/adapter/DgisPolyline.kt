/*
 * Adapts an SDK Polyline to MapPolyline by turning color ints, LatLng lists and widths into SDK
 * values and writing them onto the wrapped polyline. The tag lives in its user data, and equality
 * needs the exact DgisPolyline class and an equal wrapped polyline.
 */
package map.dgis.adapter

import app.alneria.map.getUserDataValue
import app.alneria.map.setUserDataValue
import app.alneria.map.toGeoPoints
import logging.Logger2
import app.map.geometry.MapGeometryMapper
import app.map2.MapPolyline
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.Polyline
import tgf.core.common.map.LatLng

internal class DgisPolyline(
    val polyline: Polyline
) : MapPolyline {

    override fun setColor(value: Int) {
        polyline.color = Color(value)
    }

    override fun setPoints(value: List<LatLng>) {
        // A list with fewer than two points is only logged and leaves the current points
        // unchanged. For example, one point logs "Polyline should have at least 2 points: 1" and
        // sets nothing.
        if (value.size >= 2) {
            polyline.points = value.toGeoPoints()
        } else {
            Logger2.logError(IllegalArgumentException("Polyline should have at least 2 points: ${value.size}"))
        }
    }

    /**
     * Kept in the polyline's user data under "map_object_tag", as DgisPolygon keeps its tag.
     */
    override var tag: Any?
        get() = polyline.getUserDataValue("map_object_tag")
        set(value) {
            polyline.setUserDataValue("map_object_tag", value)
        }

    override fun setWidth(value: Float) {
        // The width passes through MapGeometryMapper.toLogicalPixel before it reaches the SDK.
        polyline.width = MapGeometryMapper.toLogicalPixel(value)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj?.javaClass != DgisPolyline::class.java) return false

        val that = obj as DgisPolyline

        if (this.polyline != that.polyline) return false

        return true
    }

    override fun hashCode(): Int {
        return polyline.hashCode()
    }
}
