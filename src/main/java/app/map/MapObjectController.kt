/*
 * Bridges the app's map-object abstraction to the map SDK. It converts app options into SDK
 * markers, polylines and polygons, adds them to the shared MapObjectManager, and returns adapter
 * wrappers that the remove methods unwrap again. Taps come in through accept, which asks the map
 * for rendered objects near the screen point and passes the nearest visible one to the marker,
 * polygon or circle listener. The drag callbacks share the draggedMarker field, so onDragBegin
 * must run before onDragMove and onDragEnd for a marker to follow the pointer.
 */
package app.map

import logging.Logger2.ErrorLogger
import app.chat.listeners.CircleClickListener
import app.chat.listeners.MarkerClickListener
import app.chat.listeners.MarkerDragListener
import app.chat.listeners.PolygonClickListener
import app.map.model.MapOverlay as MapCircleOverlay
import app.map.model.MapMarkerOptions
import app.map.model.MapPolygonOptions
import app.map.model.MapInteractive as MapPolygonOverlay
import app.map.model.MapPolylineOptions
import app.map.model.PolygonOptionsSetter as MapPolylineOverlay
import app.map.model.MapPositioned
import app.map.overlay.MapObjectsController
import app.map2.MapImageConverter
import app.map4.MapCameraDefaults
import app.map4.MapGeometryConverter
import app.resources3.MapDragListener
import app.resources3.ScreenPointConsumer
import app.resources3.copyCameraPosition
import app.resources3.toAnchor
import app.resources3.toGeoPoints
import app.resources3.toLatLngWithElevation
import kotlin.math.hypot
import map.dgis.adapter.MapCircle
import map.dgis.adapter.MapMarker
import map.dgis.adapter.MapPolygon
import map.dgis.adapter.MapPolyline
import ru.alneria.sdk.map.Circle
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.DashedPolylineOptions
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapDirection
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.Polygon
import ru.alneria.sdk.map.Polyline
import ru.alneria.sdk.map.PolylineOptions
import ru.alneria.sdk.map.RenderedObjectInfo
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.ZIndex

class MapObjectController(
    private val dgisMap: Map,
    private val mapObjectManager: MapObjectManager
) : MapObjectsController, ScreenPointConsumer, MapDragListener {

    /**
     * Each listener stays null until its setter runs. A null tap listener makes the matching tap
     * do nothing, while a null drag listener still lets the marker move, just without callbacks.
     */
    private var markerTapListener: MarkerClickListener? = null
    private var polygonListener: PolygonClickListener? = null
    private var circleListener: CircleClickListener? = null
    private var dragListener: MarkerDragListener? = null

    /**
     * Non-null only between onDragBegin for a Marker and onDragEnd; onDragMove ignores moves while
     * it is null.
     */
    private var draggedMarker: MapMarker? = null

    override fun addMarker(markerOptions: MapMarkerOptions): MapPositioned {
        val geoPoint = MapGeometryConverter.toGeoPointWithElevation(markerOptions.position)

        val zIndex = ZIndex(markerOptions.zIndex)
        val direction = MapDirection(markerOptions.rotation)
        val icon = MapImageConverter.toImage(markerOptions.icon)
        val opacity = Opacity(markerOptions.alpha)

        val anchor = markerOptions.anchor.toAnchor()
        val draggable = markerOptions.isDraggable

        // The positional arguments must stay in the SDK constructor's order; zIndex and
        // animatedAppearance are passed by name.
        val markerOptionsRd = ru.alneria.sdk.map.MarkerOptions(
            geoPoint,
            icon,
            direction,
            anchor,
            null,
            null,
            opacity,
            true,
            draggable,
            zIndex = zIndex,
            animatedAppearance = false
        )

        val marker = Marker(markerOptionsRd)
        // The returned MapMarker wraps this same Marker instance, which is what removeMarker later
        // passes to removeObject.
        mapObjectManager.addObject(marker)

        return MapMarker(marker)
    }

    override fun removeMarker(marker: MapPositioned) {
        // The argument must be a MapMarker made here; any other MapPositioned fails the cast with
        // ClassCastException.
        mapObjectManager.removeObject((marker as MapMarker).marker)
    }

    @Suppress("CyclomaticComplexMethod")
    private fun handleRenderedObjects(
        controller: MapObjectController,
        point: ScreenPoint,
        renderedObjects: List<RenderedObjectInfo>
    ) {
        // Only visible markers, polylines, polygons and circles can take a tap; hidden items and
        // other kinds are dropped before the nearest one is chosen.
        val touchableObjects = renderedObjects.filter {
            val item = it.item.item
            (item is Marker && item.isVisible) ||
                (item is Polyline && item.isVisible) ||
                (item is Polygon && item.isVisible) ||
                (item is Circle && item.isVisible)
        }

        // The nearest candidate wins. A tap at (100,100) with closest points (103,104) and
        // (110,100) gives distances 5 and 10, so the first is chosen. An empty list yields null.
        val renderedObject = touchableObjects
            .asSequence()
            .minByOrNull { point.distanceTo(it) }

        val mapObject = renderedObject?.item?.item

        when (mapObject) {
            is Marker -> {
                val listener = controller.markerTapListener
                // The camera centres on the marker only when a listener exists and returns false.
                // Returning true consumes the tap, and with no listener nothing happens.
                if (listener != null && !listener.onMarkerClick(MapMarker(mapObject))) {
                    val cameraPosition = controller.dgisMap.camera.position
                    val target = mapObject.position.toLatLngWithElevation()
                    // The new position is derived from the current one and the marker's position,
                    // then animated with the shared default duration and type.
                    val newCameraPosition = cameraPosition.copyCameraPosition(target)
                    controller.dgisMap.camera.move(
                        newCameraPosition,
                        MapCameraDefaults.animationDuration,
                        MapCameraDefaults.animationType
                    )
                }
            }
            is Polyline -> {
            }
            is Polygon -> {
                controller.polygonListener?.onPolygonClick(
                    MapPolygon(mapObject)
                )
            }
            is Circle -> {
                controller.circleListener?.onCircleClick(
                    MapCircle(mapObject)
                )
            }
            // This branch is reached when nothing touchable was near the tap, and it does nothing.
            null -> {
            }
        }
    }

    /**
     * Distance is in screen units to the object's closest viewport point, so a large shape is
     * measured from its nearest point rather than a centre.
     */
    private fun ScreenPoint.distanceTo(renderedObjectInfo: RenderedObjectInfo): Float {
        val closestPoint = renderedObjectInfo.closestViewportPoint
        return hypot((x - closestPoint.x).toDouble(), (y - closestPoint.y).toDouble()).toFloat()
    }

    override fun addPolyline2(polylineOptions: MapPolylineOptions): MapPolylineOverlay? {
        // A polyline needs at least two points, and not all of them at the same place
        return if (polylineOptions.points.size >= 2) {
            // The line is built only if some point differs from the first. For [A, A, A]
            // firstOrNull finds nothing, let is skipped and the method returns null. For [A, B] it
            // finds B and builds the line.
            polylineOptions.points.firstOrNull { it != polylineOptions.points[0] }?.let {
                // Dash and gap lengths are converted to logical pixels; without patternOptions,
                // null is passed and no dash settings are given.
                val dashedPolylineOptions = polylineOptions.patternOptions?.let {
                    DashedPolylineOptions(
                        MapGeometryConverter.toLogicalPixels(it.dashLength),
                        MapGeometryConverter.toLogicalPixels(it.gapLength)
                    )
                }
                val polyline = Polyline(
                    PolylineOptions(
                        polylineOptions.points.toGeoPoints(),
                        MapGeometryConverter.toLogicalPixels(polylineOptions.width),
                        Color(polylineOptions.color),
                        dashedPolylineOptions = dashedPolylineOptions,
                        visible = true,
                        userData = null
                    )
                )

                mapObjectManager.addObject(polyline)
                // This return leaves addPolyline2 directly from inside the let block.
                return MapPolyline(polyline)
            }
        } else {
            null
        }
    }

    override fun removePolyline(polyline: MapPolylineOverlay) {
        // Only a MapPolyline created by this controller passes the cast.
        mapObjectManager.removeObject((polyline as MapPolyline).polyline)
    }

    override fun addPolygon3(polygonOptions: MapPolygonOptions): MapPolygonOverlay {
        val points = polygonOptions.points.toGeoPoints()
        val holes = polygonOptions.holesPoints.map { it.toGeoPoints() }
        // The outer ring and each hole are converted to geo points separately, then merged into
        // one geometry by combineRings.
        val geometry = MapGeometryConverter.combineRings(points, holes)

        val polygon = Polygon(
            ru.alneria.sdk.map.PolygonOptions(
                geometry,
                Color(polygonOptions.fillColor),
                MapGeometryConverter.toLogicalPixels(polygonOptions.strokeWidth),
                Color(polygonOptions.strokeColor)
            )
        )

        // Until addObject runs the polygon is not on the map, though the wrapper could already be
        // built.
        mapObjectManager.addObject(polygon)
        return MapPolygon(polygon)
    }

    override fun removePolygon(polygon: MapPolygonOverlay) {
        // Only a MapPolygon created by this controller passes the cast.
        mapObjectManager.removeObject((polygon as MapPolygon).polygon)
    }

    /**
     * Stores the listener that onDragBegin, onDragMove and onDragEnd notify.
     */
    override fun setOnMapClickListener(listener: MarkerDragListener) {
        this.dragListener = listener
    }

    /**
     * Stores the listener notified when a polygon is the nearest tapped object.
     */
    override fun setOnMapLongClickListener(listener: PolygonClickListener) {
        this.polygonListener = listener
    }

    /**
     * Stores the listener notified when a circle is the nearest tapped object.
     */
    override fun setOnMarkerClickListener(listener: CircleClickListener) {
        this.circleListener = listener
    }

    /**
     * Stores the marker tap listener; its return value decides whether the camera moves.
     */
    override fun setOnCameraMoveListener(listener: MarkerClickListener) {
        this.markerTapListener = listener
    }

    override fun removeCircle(circle: MapCircleOverlay) {
        // Only a MapCircle passes the cast.
        mapObjectManager.removeObject((circle as MapCircle).circle)
    }

    override fun onDragBegin(data: DragBeginData) {
        val itemObject = data.item.item

        // Items that are not markers are ignored, so they get no start, move or end callbacks.
        if (itemObject is Marker) {
            val dragMarker = MapMarker(itemObject)
            draggedMarker = dragMarker
            dragListener?.onMarkerDragStart(dragMarker)
        }
    }

    override fun onDragEnd() {
        // The listener is notified before the field is cleared, and a repeated onDragEnd finds
        // null and does nothing.
        draggedMarker?.let { dragListener?.onMarkerDragEnd(it) }
        draggedMarker = null
    }

    override fun onDragMove(point: ScreenPoint) {
        draggedMarker?.let {
            // The point is projected with the clipped conversion and written onto the marker
            // before the listener runs, so onMarkerDrag sees the updated position.
            val geoPosition = dgisMap.camera.projection.screenToMapClipped(point)
            it.setGeoPosition(geoPosition)
            dragListener?.onMarkerDrag(it)
        }
    }

    override fun accept(point: ScreenPoint) {
        // The lookup is asynchronous: the tap is handled in the completion callback. On failure
        // the error is only logged and the tap is dropped.
        dgisMap.getRenderedObjects(
            point,
            MapCameraDefaults.screenDistance
        ).onComplete(
            { objects ->
                handleRenderedObjects(this, point, objects)
            },
            { error ->
                ErrorLogger.logError(error)
            }
        )
    }
}
