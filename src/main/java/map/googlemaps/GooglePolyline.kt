/*
 * Adapts a Google Maps Polyline to MapPolyline, forwarding tag, color and width directly. Common
 * LatLng points are converted to Google LatLng before they are set. Equality and hash code follow
 * the wrapped polyline.
 */
package map.googlemaps

import app.map.util.toGoogleLatLngList
import app.map2.MapPolyline
import com.google.android.gms.maps.model.Polyline
import tgf.core.common.map.LatLng

class GooglePolyline(val polyline: Polyline) : MapPolyline {

    override var tag: Any?
        get() = polyline.tag
        set(value) {
            polyline.tag = value
        }

    override fun setColor(value: Int) {
        polyline.color = value
    }

    override fun setPoints(value: List<LatLng>) {
        // Replaces the whole point list; an empty list leaves the polyline with no points.
        polyline.points = value.toGoogleLatLngList()
    }

    override fun setWidth(value: Float) {
        polyline.width = value
    }

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (GooglePolyline::class.java != other?.javaClass) return false

		other as GooglePolyline

		if (polyline != other.polyline) return false

		return true
	}

	override fun hashCode(): Int {
		return polyline.hashCode()
	}

}
