/*
 * Abstracts map objects: each add call returns a handle for a marker, polygon or polyline, and the
 * matching remove call takes that same handle type; four setters register click, long-click and
 * camera-move listeners.
 */
package app.map.overlay

import app.chat.listeners.CircleClickListener
import app.chat.listeners.MarkerClickListener
import app.chat.listeners.MarkerDragListener
import app.chat.listeners.PolygonClickListener
import app.map.model.MapInteractive
import app.map.model.MapMarkerOptions
import app.map.model.MapOverlay
import app.map.model.MapPolygonOptions
import app.map.model.MapPolylineOptions
import app.map.model.MapPositioned
import app.map.model.PolygonOptionsSetter

interface MapObjectsController {

    /**
     * The handle is nullable, so callers must check for null before passing it to removeMarker.
     */
    fun addMarker(markerOptions: MapMarkerOptions): MapPositioned?
    fun removeMarker(marker: MapPositioned)
    fun addPolygon3(polygonOptions: MapPolygonOptions): MapInteractive
    fun removePolygon(polygon: MapInteractive)
    fun removeCircle(circle: MapOverlay)
    /**
     * Like addMarker and unlike addPolygon3, this may return null.
     */
    fun addPolyline2(polylineOptions: MapPolylineOptions): PolygonOptionsSetter?
    fun removePolyline(polyline: PolygonOptionsSetter)
    fun setOnMapClickListener(listener: MarkerDragListener)
    fun setOnMarkerClickListener(listener: CircleClickListener)
    fun setOnCameraMoveListener(listener: MarkerClickListener)
    fun setOnMapLongClickListener(listener: PolygonClickListener)
}
