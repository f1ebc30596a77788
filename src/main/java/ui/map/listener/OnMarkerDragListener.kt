/*
 * Three callbacks for a marker drag (start, each move and end), each receiving the MapMarker.
 */
package ui.map.listener

import app.map2.MapMarker

interface OnMarkerDragListener {
    fun onMarkerDragStart(marker: MapMarker)

    fun onMarkerDragEnd(marker: MapMarker)

    fun onMarkerDrag(marker: MapMarker)
}
