/*
 * Wraps an SDK map and its object manager behind the app's MapController interface. Add methods
 * build SDK polylines, polygons and markers from app option objects, add them to the object
 * manager and return them in Dgis adapter wrappers. The methods that take an existing wrapper
 * unwrap it and pass the SDK object to removeObject. A press makes an asynchronous query for
 * rendered objects; the visible object closest to the press is sent to the stored listener for its
 * type. Drag callbacks share draggedMarker, so onDragMove and onDragEnd only act after onDragBegin
 * has recorded a marker.
 */
package map.objects

import app.alneria.map.toAnchor
import app.alneria.map.toGeoPoints
import app.alneria.map.toLatLngFromElevation
import app.alneria.map.withOverrides
import app.alneria.map.MapDragListener
import app.alneria.map.MapPressListener
import app.map.geometry.MapAnimationDefaults
import app.map.geometry.MapGeometryMapper
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import app.map2.MapOverlay
import app.map2.MapPolygonOptions
import app.map2.MapPolyline
import app.map2.MapShape
import app.map2.MapPolylineOptions as PolylineOptions2
import app.map3.BitmapConverter
import map.dgis.adapter.DgisCircle
import map.dgis.adapter.DgisMarker
import map.dgis.adapter.DgisPolygon
import map.dgis.adapter.DgisPolyline
import map.overlay.MapController
import logging.Logger
import ru.alneria.sdk.map.Circle
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.DashedPolylineOptions
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapDirection
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.MarkerOptions
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.Polygon
import ru.alneria.sdk.map.PolygonOptions
import ru.alneria.sdk.map.Polyline
import ru.alneria.sdk.map.PolylineOptions
import ru.alneria.sdk.map.RenderedObjectInfo
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.ZIndex
import ui.map.listener.OnCircleClickListener
import ui.map.listener.OnMarkerClickListener
import ui.map.listener.OnMarkerDragListener
import ui.map.listener.OnPolygonClickListener
import kotlin.math.hypot

class MapObjectController(dgisMap: Map, mapObjectManager: MapObjectManager) :
    MapController,
    MapPressListener,
    MapDragListener {

    /**
     * Set by setOnMapLongClickListener and called for polygon taps; while null, polygon taps do
     * nothing.
     */
    private var polygonTapListener: OnPolygonClickListener? = null
    /**
     * Set by addCameraIdleListener and called for circle taps.
     */
    private var circleTapListener: OnCircleClickListener? = null
    /**
     * Non-null only between an onDragBegin on a marker and the next onDragEnd; onDragMove does
     * nothing while it is null.
     */
    private var draggedMarker: DgisMarker? = null

    /**
     * Set by setOnMapClickListener; its return value decides whether the camera moves to a tapped
     * marker.
     */
    private var markerClickListener: OnMarkerClickListener? = null
    /**
     * Set by addMarkerClickListener and notified at the start, each move and the end of a marker
     * drag.
     */
    private var markerDragListener: OnMarkerDragListener? = null

    private val map = dgisMap
    private val objectManager = mapObjectManager


    /**
     * Casts to DgisMarker, which throws ClassCastException for any other MapMarker, then passes
     * the wrapped SDK marker to removeObject.
     */
    override fun addMarker(marker: MapMarker) {
        val marker = (marker as DgisMarker)
        objectManager.removeObject(marker.marker)
    }

    /**
     * Same unwrap-and-removeObject pattern as addMarker, for DgisPolyline; addCircle and
     * removePolygon do the same for DgisCircle and DgisPolygon.
     */
    override fun addPolyline(polyline: MapPolyline) {
        val polyLine = (polyline as DgisPolyline).polyline
        objectManager.removeObject(polyLine)
    }

    override fun addCircle(circle: MapOverlay) {
        val circle = (circle as DgisCircle).circle
        objectManager.removeObject(circle)
    }

    override fun removePolygon(polygon: MapShape) {
        val polygon = (polygon as DgisPolygon).polygon
        objectManager.removeObject(polygon)
    }

    /**
     * Returns null unless there are at least two points and one of them differs from the first.
     * For example, [A, A, A] gives null, while [A, B] gives a polyline.
     */
    override fun addPolylineWithOptions(polylineOptions: PolylineOptions2): MapPolyline? {
        if (polylineOptions.points.size >= 2) {
            // A polyline needs at least two distinct points
            val isValidPolyline =
                polylineOptions.points.any { it != polylineOptions.points.first() }
            if (isValidPolyline) {
                // A null pattern leaves dashedPolylineOptions null. Dash and gap lengths go
                // through toLogicalPixel, like the width.
                val dashPattern = polylineOptions.patternOptions?.let {
                    DashedPolylineOptions(
                        dashLength = MapGeometryMapper.toLogicalPixel(it.dashLength),
                        dashSpaceLength = MapGeometryMapper.toLogicalPixel(it.gapLength)
                    )
                }

                val sdkPolyline = Polyline(
                    options = PolylineOptions(
                        points = polylineOptions.points.toGeoPoints(),
                        width = MapGeometryMapper.toLogicalPixel(polylineOptions.width),
                        color = Color(polylineOptions.color),
                        dashedPolylineOptions = dashPattern,
                        visible = true
                    )
                )

                // The SDK object is added before it is wrapped, so the returned wrapper refers to
                // an object already in the manager.
                objectManager.addObject(sdkPolyline)
                return DgisPolyline(sdkPolyline)
            }
        }

        return null
    }

    /**
     * Unlike addPolylineWithOptions, this does no point-count check. Each hole list is converted
     * separately, then toPolygonRings combines the outer points and holes into contours.
     */
    override fun addPolygon(polygonOptions: MapPolygonOptions): MapShape {
        val polygon = Polygon(
            options = PolygonOptions(
                contours = MapGeometryMapper.toPolygonRings(
                    points = polygonOptions.points.toGeoPoints(),
                    holesPoints = polygonOptions.holesPoints.map { it.toGeoPoints() }
                ),
                color = Color(polygonOptions.fillColor),
                strokeWidth = MapGeometryMapper.toLogicalPixel(polygonOptions.strokeWidth),
                strokeColor = Color(polygonOptions.strokeColor)
            )
        )

        objectManager.addObject(polygon)
        return DgisPolygon(polygon)
    }

    /**
     * The lookup uses MapAnimationDefaults.screenDistance as its radius. Success goes to
     * handleRenderedObjects with the same press point, and failure goes to ThrowableLogger.
     */
    override fun onPress(point: ScreenPoint) {
        map.getRenderedObjects(
            point,
            MapAnimationDefaults.screenDistance
        ).onComplete(
            {
                this.handleRenderedObjects(
                    point,
                    it
                )
            },
            ThrowableLogger
        )
    }

    private fun handleRenderedObjects(
        point: ScreenPoint,
        renderedObjects: List<RenderedObjectInfo>
    ) {
        // Keeps only visible markers, polylines, polygons and circles. Any other item type is
        // dropped, even if it lies closer to the press.
        val validObjects = renderedObjects.filter { renderedObjectInfo ->
            when (val data = renderedObjectInfo.item.item) {
                is Marker -> data.isVisible
                is Polyline -> data.isVisible
                is ru.alneria.sdk.map.Polygon -> data.isVisible
                is Circle -> data.isVisible
                else -> false
            }
        }

        // Picks the smallest straight-line screen distance to each object's closest viewport
        // point. For a press at (100,100), an object at (103,104) (distance 5) wins over one at
        // (90,100) (distance 10). An empty list gives null, which reaches the else branch.
        val touchedObject = validObjects.minByOrNull { renderedObjectInfo ->
            hypot(
                point.x - renderedObjectInfo.closestViewportPoint.x,
                point.y - renderedObjectInfo.closestViewportPoint.y
            )
        }?.item?.item

        when (touchedObject) {
            is Marker -> {
                val dgisMarker = DgisMarker(touchedObject)

                // The camera only follows when a listener is set and did not consume the click
                val isConsume = markerClickListener?.onMarkerClick(dgisMarker) ?: true
                if (!isConsume) {
                    // Starts from the current camera position and overrides only the target,
                    // setting it to the marker's position.
                    val position = map.camera.position.withOverrides(
                        target = touchedObject.position.toLatLngFromElevation()
                    )

                    map.camera.move(
                        position,
                        MapAnimationDefaults.duration,
                        MapAnimationDefaults.animationType
                    )
                }
            }

            is Polyline -> {
                // Polyline taps are not handled
            }

            is Polygon -> {
                // A new wrapper is built on every tap, so the listener gets a different
                // DgisPolygon instance from the one addPolygon returned.
                val dgisPolygon = DgisPolygon(touchedObject)
                polygonTapListener?.onPolygonClick(dgisPolygon)
            }

            is Circle -> {
                val dgisCircle = DgisCircle(touchedObject)
                circleTapListener?.onCircleClick(dgisCircle)
            }

            else -> {}
        }
    }

    /**
     * Error callback for the rendered-object query. It logs the throwable and nothing more, so a
     * failed press produces no listener call.
     */
    private object ThrowableLogger : Function1<Throwable, Unit> {
        override fun invoke(throwable: Throwable) {
            Logger.e(throwable)
        }
    }

    /**
     * Every marker is created visible and without appearance animation. The other fields are
     * copied from the options after conversion to SDK types.
     */
    override fun addMarkerWithOptions(markerOptions: MapMarkerOptions): MapMarker {
        val marker = Marker(
            options = MarkerOptions(
                position = MapGeometryMapper.toGeoPointWithElevation(markerOptions.position),
                icon = BitmapConverter.toImage(markerOptions.icon),
                iconMapDirection = MapDirection(markerOptions.rotation),
                anchor = markerOptions.anchor.toAnchor(),
                iconOpacity = Opacity(markerOptions.alpha),
                visible = true,
                draggable = markerOptions.draggable,
                zIndex = ZIndex(markerOptions.zIndex),
                animatedAppearance = false,
            )
        )

        objectManager.addObject(marker)
        return DgisMarker(marker)
    }

    /**
     * Replaces any earlier polygon tap listener, since only one is held; the other three setters
     * below behave the same way.
     */
    override fun setOnMapLongClickListener(listener: OnPolygonClickListener) {
        this.polygonTapListener = listener
    }

    override fun addCameraIdleListener(listener: OnCircleClickListener) {
        this.circleTapListener = listener
    }

    override fun setOnMapClickListener(listener: OnMarkerClickListener) {
        this.markerClickListener = listener
    }

    override fun addMarkerClickListener(listener: OnMarkerDragListener) {
        this.markerDragListener = listener
    }

    override fun onDragBegin(dragBeginData: DragBeginData) {
        val item = dragBeginData.item.item
        // Drags of any item other than a marker leave draggedMarker and the listener untouched.
        if (item is Marker) {
            val marker = DgisMarker(item)
            draggedMarker = marker

            markerDragListener?.onMarkerDragStart(marker)
        }
    }

    override fun onDragEnd() {
        draggedMarker?.let { draggedMarker ->
            markerDragListener?.onMarkerDragEnd(draggedMarker)
        }

        // Cleared even when no listener is set, so later onDragMove calls are ignored until the
        // next onDragBegin.
        draggedMarker = null
    }

    override fun onDragMove(point: ScreenPoint) {
        draggedMarker?.let { draggedMarker ->
            draggedMarker.setGeoPosition(map.camera.projection.screenToMapClipped(point))
            markerDragListener?.onMarkerDrag(draggedMarker)
        }
    }
}
