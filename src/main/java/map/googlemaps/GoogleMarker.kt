/*
 * Adapts a Google Maps Marker to MapMarker. Each setter writes straight through to the wrapped
 * marker. Position is converted between the common and Google LatLng types in both directions. The
 * tag lives on the marker itself, and equality and hash code follow the wrapped marker, so two
 * wrappers of one marker match.
 */
package map.googlemaps

import android.graphics.Bitmap
import app.graphics.Anchor2
import app.map.draw.BitmapIcons
import app.map.util.toCommonLatLng
import app.map.util.toGoogleLatLng
import app.map2.MapMarker
import com.google.android.gms.maps.model.Marker
import tgf.core.common.map.LatLng

class GoogleMarker(val marker: Marker) : MapMarker {

    fun setAlpha(value: Float) {
        marker.alpha = value
    }

    fun setAnchor(value: Anchor2) {
        marker.setAnchor(value.x, value.y)
    }

    fun setIcon(value: Bitmap?) {
        // A null bitmap passes null to setIcon; otherwise BitmapIcons converts the bitmap to a
        // descriptor.
        marker.setIcon(value?.let { BitmapIcons.toDescriptor(value) })
    }

    override var position: LatLng
        get() {
            return marker.position.toCommonLatLng()
        }
        set(value) {
            marker.position = value.toGoogleLatLng()
        }

    fun setRotation(value: Float) {
        marker.rotation = value
    }

    override var tag: Any?
        get() = marker.tag
        set(value) {
            marker.tag = value
        }

    fun setZIndex(value: Int) {
        // The Int z-index is widened to Float; for example, 3 becomes 3.0f.
        marker.zIndex = value.toFloat()
    }

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (GoogleMarker::class.java != other?.javaClass) return false

		other as GoogleMarker

		if (marker != other.marker) return false

		return true
	}

	override fun hashCode(): Int {
		return marker.hashCode()
	}

}
