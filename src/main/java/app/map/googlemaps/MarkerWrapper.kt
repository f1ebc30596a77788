/*
 * Adapts a Google Maps Marker to MapPositioned: the payload lives in the marker's tag, and
 * position is converted between the common and Google LatLng types on every get and set. The other
 * setters forward straight to the marker.
 */
package app.map.googlemaps

import android.graphics.Bitmap
import com.google.android.gms.maps.model.Marker
import app.graphics.Anchor2
import map.google.toCommonLatLng
import map.google.toGoogleLatLng
import app.map.model.MapPositioned
import app.map.provider.BitmapDescriptorHelper
import tgf.core.common.map.LatLng

internal class MarkerWrapper(val marker: Marker) : MapPositioned {
    override var payload: Any?
        get() = marker.tag
        set(value) {
            marker.tag = value
        }

    fun setAlpha(value: Float) {
        marker.alpha = value
    }

    override var position: LatLng
        get() = marker.position.toCommonLatLng()
        set(value) {
            marker.position = value.toGoogleLatLng()
        }

    fun setAnchor(value: Anchor2) {
        marker.setAnchor(value.x, value.y)
    }

    fun setIcon(value: Bitmap?) {
        // A null bitmap is passed on as null instead of going through BitmapDescriptorHelper.
        marker.setIcon(value?.let { BitmapDescriptorHelper.fromBitmap(it) })
    }

    fun setRotation(value: Float) {
        marker.rotation = value
    }

    fun setZIndex(value: Int) {
        // The integer z-index is widened to the Float the marker takes, so 3 becomes 3.0f.
        marker.zIndex = value.toFloat()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MarkerWrapper
        return marker == other.marker
    }

    override fun hashCode(): Int = marker.hashCode()
}
