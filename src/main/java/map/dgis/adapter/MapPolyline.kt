/*
 * Wraps an SDK polyline, storing its payload in user data under "map_object_tag" and converting
 * points, color and width to SDK types. Equality and hash follow the wrapped polyline.
 */
package map.dgis.adapter

import logging.Logger2
import app.map.model.PolygonOptionsSetter
import app.map4.MapGeometryConverter
import app.resources3.getUserDataValue
import app.resources3.setUserDataValue
import app.resources3.toGeoPoints
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.Polyline
import tgf.core.common.map.LatLng

class MapPolyline(val polyline: Polyline) : PolygonOptionsSetter {

    override var payload: Any?
        get() = polyline.getUserDataValue("map_object_tag")
        set(value) {
            polyline.setUserDataValue("map_object_tag", value)
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MapPolyline

        if (polyline != other.polyline) return false

        return true
    }

    override fun hashCode(): Int {
        return polyline.hashCode()
    }

    override fun setPoints(value: List<LatLng>) {
        // Fewer than 2 points are rejected without throwing: the error is logged and the polyline
        // keeps its previous points; for example, a one-point list logs size 1.
        if (value.size >= 2) {
            polyline.points = value.toGeoPoints()
        } else {
            Logger2.logError(
                IllegalArgumentException("Polyline should have at least 2 points: ${value.size}")
            )
        }
    }

    override fun setColor(value: Int) {
        polyline.color = Color(value)
    }

    override fun setWidth(value: Float) {
        // The width goes through toLogicalPixels rather than being passed to the SDK as is.
        polyline.width = MapGeometryConverter.toLogicalPixels(value)
    }

}
