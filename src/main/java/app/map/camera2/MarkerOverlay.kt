/*
 * Wraps a marker handle created from the collection manager when the class is constructed, and
 * passes create, remove and click-listener calls on to it. updateMarker changes existing markers
 * in place.
 */
package app.map.camera2

import android.graphics.Bitmap

import app.chat.listeners.MarkerClickListener
import app.common.callback.Releasable
import app.registry.MarkerCollectionManager
import app.map.model.MapMarkerOptions
import app.map.model.MapPositioned
import app.graphics.Anchor2
import map.dgis.adapter.MapMarker
import tgf.core.common.map.LatLng

class MarkerOverlay(markerCollectionManager: MarkerCollectionManager) : Releasable {
    private val markerManager: MarkerCollectionManager.MarkerHandle =
        markerCollectionManager.createHandle()


    fun addMarker2(markerOptions: MapMarkerOptions): MapPositioned {
        val marker = markerManager.create(markerOptions)
        return marker
    }

    fun removeMarker(marker: MapPositioned) {
        markerManager.remove(marker)
    }

    fun addMarkerListener(listener: MarkerClickListener) {
        markerManager.setListener(listener)
    }

    /**
     * Each null argument leaves that property unchanged. Markers that are not MapMarker instances
     * are skipped silently. For example, passing only alpha = 0.5f changes the opacity and nothing
     * else.
     */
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
            position?.let { marker.setPosition(it) }
            rotation?.let { marker.setIconRotation(it) }
            anchor?.let { marker.setAnchor(it) }
            alpha?.let { marker.setOpacity(it) }
            zIndex?.let { marker.setZIndex(it) }
            icon?.let { marker.setIcon(it) }
        }
    }

    override fun release() {
        super.release()
    }
}
