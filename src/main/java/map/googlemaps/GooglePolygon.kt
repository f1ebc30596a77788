/*
 * Adapts a Google Maps Polygon to MapShape. The tag is read from and written to the polygon
 * itself, and equality and hash code follow the wrapped polygon.
 */
package map.googlemaps

import app.map2.MapShape
import com.google.android.gms.maps.model.Polygon

class GooglePolygon(val polygon: Polygon) : MapShape {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (GooglePolygon::class.java != other?.javaClass) return false

		other as GooglePolygon

		if (polygon != other.polygon) return false

		return true
	}

	override fun hashCode(): Int {
		return polygon.hashCode()
	}

    override var tag: Any?
        get() = polygon.tag
        set(value) {
            polygon.tag = value
        }

}
