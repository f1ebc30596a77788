/*
 * Marker click callback, whose Boolean result is returned to the caller.
 */
package ui.map.listener

import app.map2.MapMarker

interface OnMarkerClickListener {
    fun onMarkerClick(marker: MapMarker): Boolean
}
