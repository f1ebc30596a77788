/*
 * Adapts a Google Maps Polygon to MapInteractive, and equality and hash code follow the wrapped
 * polygon, so two wrappers of one polygon match as map or set keys.
 */
package app.map.googlemaps

import com.google.android.gms.maps.model.Polygon
import app.map.model.MapInteractive

internal class PolygonWrapper(val polygon: Polygon) : MapInteractive {

    /**
     * The tag set on the polygon.
     */
    override var payload: Any?
        get() = polygon.tag
        set(value) {
            polygon.tag = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PolygonWrapper
        return polygon == other.polygon
    }

    override fun hashCode(): Int = polygon.hashCode()
}
