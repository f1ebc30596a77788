/*
 * Manages markers through a single session created from the dispatcher. Adding a marker returns a
 * MapMarker handle, and removal and updates take that handle back. Click handling is set on the
 * same session, and updates change only the properties the caller passes in.
 */
package app.map

import android.graphics.Bitmap
import app.graphics.Anchor2
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import dispatch.EventDispatcher
import listeners.Releasable
import map.googlemaps.GoogleMarker
import tgf.core.common.map.LatLng
import ui.map.listener.OnMarkerClickListener

internal class MarkerDrawer(markerCollectionManager: EventDispatcher) : Releasable {
  private val markerCollection = markerCollectionManager.createSession()

  /**
   * Returns the marker the session creates; keep it to remove or update that marker later.
   */
  fun addMarker3(markerOptions: MapMarkerOptions): MapMarker = markerCollection.open(markerOptions)

  fun removeMarker(marker: MapMarker) {
    markerCollection.close(marker)
  }

  fun setMarkerClickListener(listener: OnMarkerClickListener) {
    markerCollection.setClickListener(listener)
  }


  // Only Google markers are updated; a null argument leaves that property unchanged.
  fun updateMarker(
      marker: MapMarker,
      position: LatLng?,
      rotation: Float?,
      anchor: Anchor2?,
      alpha: Float?,
      icon: Bitmap?,
      zIndex: Int?
  ) {
    if (marker is GoogleMarker) {
      // Position is set as a property and the rest through setters, each only when its argument is
      // non-null.
      position?.let { marker.position = it }
      rotation?.let { marker.setRotation(it) }
      anchor?.let { marker.setAnchor(it) }
      alpha?.let { marker.setAlpha(it) }
      icon?.let { marker.setIcon(it) }
      zIndex?.let { marker.setZIndex(it) }
    }
  }
}
