package app.map.camera2

import android.graphics.Bitmap

import app.chat.listeners.MarkerClickListener
import app.common.callback.Releasable
import app.map.collections.MarkerCollectionManager
import app.map.model.MapMarkerOptions
import app.map.model.MapPositioned
import app.graphics.Anchor2
import map.dgis.adapter.MapMarker
import tgf.core.common.map.LatLng

class MarkerOverlay(markerCollectionManager: MarkerCollectionManager) : Releasable {
    private val markerManager: MarkerCollectionManager.MarkerManager =
        markerCollectionManager.markerManager


    fun addMarker2(markerOptions: MapMarkerOptions): MapPositioned {
        // The handle returned must be kept; removeMarker and updateMarker take that same object
        // back.
        val marker = markerManager.addMarker(markerOptions)
        return marker
    }

    fun removeMarker(marker: MapPositioned) {
        markerManager.remove(marker)
    }

    fun addMarkerListener(listener: MarkerClickListener) {
        markerManager.addListener(listener)
    }

    fun updateMarker(
        marker: MapPositioned,
        position: LatLng?,
        rotation: Float?,
        anchor: Anchor2?,
        alpha: Float?,
        icon: Bitmap?,
        zIndex: Int?
    ) {
        // Apply only the provided values
        if (marker is MapMarker) {
            // A null argument leaves that property as it was, so callers can change just one
            // property.
            position?.let { marker.position = it }
            rotation?.let { marker.iconRotation = it }
            anchor?.let { marker.setAnchor(it) }
            alpha?.let { marker.setAlpha(it) }
            zIndex?.let { marker.zIndex = it }
            icon?.let { marker.setIcon(bitmap = it) }
        }
    }

    override fun release() {
        super.release()
    }
}
