/*
 * Opens one event session when constructed and routes marker creation, removal, click listening
 * and property updates through it. Updates take effect only on DgisMarker instances.
 */
package app.alneria.manager

import android.graphics.Bitmap
import app.graphics.Anchor2
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import dispatch.EventDispatcher
import listeners.Releasable
import map.dgis.adapter.DgisMarker
import tgf.core.common.map.LatLng
import ui.map.listener.OnMarkerClickListener

class DgisMarkerManager(markerCollectionManager: EventDispatcher) :
    Releasable {
    private val markerCollection: EventDispatcher.EventSession =
        markerCollectionManager.createSession()

    fun addMarker2(markerOptions: MapMarkerOptions) : MapMarker {
        return markerCollection.open(markerOptions)
    }

    fun removeMarker(marker: MapMarker) {
        markerCollection.close(marker)
    }

    fun addMarkerClickListener(listener: OnMarkerClickListener) {
        // Goes to the session's setClickListener, which is handed one listener per call.
        markerCollection.setClickListener(listener)
    }

    fun updateMarker(
        marker: MapMarker,
        position: LatLng?,
        rotation: Float?,
        anchor: Anchor2?,
        alpha: Float?,
        icon: Bitmap?,
        zIndex: Int?
    ) {
        // Any other MapMarker type is silently ignored. Each null argument leaves that property
        // unchanged: passing only alpha 0.5 changes only the opacity.
        if (marker is DgisMarker) {
            position?.let {
                marker.setPosition(it)
            }
            rotation?.let {
                marker.setDirection(it)
            }
            anchor?.let {
                marker.setAnchor(it)
            }
            alpha?.let {
                marker.setOpacity(it)
            }
            zIndex?.let {
                marker.setZIndex(it)
            }

            icon?.let {
                marker.setIcon(it)
            }
        }
    }

    override fun release() {
        super.release()
    }
}
