/*
 * Adapts a Google Maps Circle to MapOverlay by storing the payload in the circle's tag, and two
 * wrappers are equal when they wrap equal circles.
 */
package app.map.googlemaps

import com.google.android.gms.maps.model.Circle
import app.map.model.MapOverlay

internal class CircleWrapper(val circle: Circle) : MapOverlay {

    override var payload: Any?
        get() = circle.tag
        set(value) {
            circle.tag = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CircleWrapper
        return circle == other.circle
    }

    override fun hashCode(): Int = circle.hashCode()
}
