/*
 * Map abstraction. Callers use it to add and remove overlays (markers, polylines, polygons,
 * circles) and to register click, drag and camera listeners, without depending on a particular map
 * implementation.
 */
package map.overlay

import ui.map.listener.OnCircleClickListener
import ui.map.listener.OnMarkerClickListener
import ui.map.listener.OnMarkerDragListener
import ui.map.listener.OnPolygonClickListener
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import app.map2.MapOverlay
import app.map2.MapPolygonOptions
import app.map2.MapPolyline
import app.map2.MapPolylineOptions
import app.map2.MapShape

interface MapController {
    fun addMarker(marker: MapMarker)
    fun addPolyline(polyline: MapPolyline)
    /**
     * The returned MapShape is the handle that removePolygon later takes.
     */
    fun addPolygon(polygonOptions: MapPolygonOptions): MapShape
    /**
     * The options-based adders return a nullable object, so callers must handle a null result.
     */
    fun addMarkerWithOptions(markerOptions: MapMarkerOptions): MapMarker?
    fun setOnMapLongClickListener(listener: OnPolygonClickListener)
    fun addCircle(circle: MapOverlay)
    fun setOnMapClickListener(listener: OnMarkerClickListener)
    fun addMarkerClickListener(listener: OnMarkerDragListener)
    fun addCameraIdleListener(listener: OnCircleClickListener)
    fun addPolylineWithOptions(polylineOptions: MapPolylineOptions): MapPolyline?
    fun removePolygon(polygon: MapShape)
}
