/*
 * Adapts a Google Maps Circle to MapOverlay. The tag is stored on the wrapped circle itself. Two
 * wrappers are equal and hash alike when the circles they wrap are equal.
 */
package map.googlemaps

import app.map2.MapOverlay
import com.google.android.gms.maps.model.Circle

class GoogleCircle(val circle: Circle) : MapOverlay {

    override var tag: Any?
        get() = circle.tag
        set(value) {
            circle.tag = value
        }

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (GoogleCircle::class.java != other?.javaClass) return false

		other as GoogleCircle

		if (circle != other.circle) return false

		return true
	}

	override fun hashCode(): Int {
		return circle.hashCode()
	}

}
