/*
 * Adapts a Google Maps Polyline to PolygonOptionsSetter: the payload is the polyline's tag, and
 * color, width and points go straight to the polyline, with the points first converted to Google
 * LatLng objects.
 */
package app.map.googlemaps

import com.google.android.gms.maps.model.Polyline
import map.google.toGoogleLatLngs
import app.map.model.PolygonOptionsSetter
import tgf.core.common.map.LatLng

internal class PolylineWrapper(val polyline: Polyline) : PolygonOptionsSetter {

    override var payload: Any?
        get() = polyline.tag
        set(value) {
            polyline.tag = value
        }

    override fun setColor(value: Int) {
        polyline.color = value
    }

    override fun setPoints(value: List<LatLng>) {
        polyline.points = value.toGoogleLatLngs()
    }

    override fun setWidth(value: Float) {
        polyline.width = value
    }

    /**
     * Equality follows the wrapped polyline, so two wrappers around one polyline are equal and
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PolylineWrapper
        return polyline == other.polyline
    }

    override fun hashCode(): Int = polyline.hashCode()
}
