/*
 * Wraps one handle created from MarkerCollectionManager at construction. Markers are created,
 * removed and given a click listener through that handle. updateMarker changes properties of a
 * marker that already exists.
 */
package app.map.adapter

import android.graphics.Bitmap
import app.chat.listeners.MarkerClickListener
import app.common.callback.Releasable
import app.map.googlemaps.MarkerWrapper
import app.map.model.MapMarkerOptions
import app.map.model.MapPositioned
import app.graphics.Anchor2
import app.registry.MarkerCollectionManager
import tgf.core.common.map.LatLng

class MarkerManager(markerCollectionManager: MarkerCollectionManager) : Releasable {
    private val markerCollection = markerCollectionManager.createHandle()

    fun addMarker3(markerOptions: MapMarkerOptions): MapPositioned {
        return markerCollection.create(markerOptions)
    }

    fun removeMarker(marker: MapPositioned) {
        markerCollection.remove(marker)
    }

    fun setMarkerListener(listener: MarkerClickListener) {
        markerCollection.setListener(listener)
    }

    /**
     * Each non-null argument is applied and each null one is left unchanged, so passing only a
     * position moves the marker and keeps its icon, rotation and the rest. The change is made only
     * when the marker is a MarkerWrapper; any other MapPositioned is ignored without error.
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
        if (marker is MarkerWrapper) {
            position?.let { marker.position = it }
            rotation?.let { marker.setRotation(it) }
            anchor?.let { marker.setAnchor(it) }
            alpha?.let { marker.setAlpha(it) }
            icon?.let { marker.setIcon(it) }
            zIndex?.let { marker.setZIndex(it) }
        }
    }
}
