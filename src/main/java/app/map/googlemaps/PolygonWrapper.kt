package app.map.googlemaps

import com.google.android.gms.maps.model.Polygon
import app.map.model.MapInteractive

internal class PolygonWrapper(val polygon: Polygon) : MapInteractive {

    /**
     * Read-only here; it is the tag set on the polygon.
     */
    override val payload: Any?
        get() = polygon.tag

    /**
     * Compares by the wrapped polygon, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PolygonWrapper
        return polygon == other.polygon
    }

    override fun hashCode(): Int = polygon.hashCode()
}
