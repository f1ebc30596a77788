/*
 * Draws static content on an alneria SDK map and hands out snapshots of it as bitmaps through
 * ImageLoader. setData first removes earlier objects, then applyData sets camera padding, adds
 * markers, polylines and polygons through one shared MapObjectManager, and moves the camera. With
 * basic options the camera fits every drawn point; with camera options it goes to a given center
 * and zoom. The map is made non-interactive at construction, so the camera moves only through
 * applyData.
 */
package app.map4

import android.graphics.Bitmap
import app.alneria.map.toAnchor
import app.alneria.map.toGeoPoint
import app.alneria.map.toGeoPoints
import app.alneria.map.toPadding
import app.image2.ImageLoader
import app.map.model.LiteMapMarkerOptions
import app.map.model.LiteMapOptions
import app.map.model.LiteMapPolygonOptions
import app.map.model.LiteMapPolylineOptions
import logging.Logger
import app.map.geometry.MapGeometryMapper
import app.map3.BitmapConverter
import ru.alneria.sdk.map.Camera
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.DashedPolylineOptions
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.MarkerOptions
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.Polygon
import ru.alneria.sdk.map.PolygonOptions
import ru.alneria.sdk.map.Polyline
import ru.alneria.sdk.map.PolylineOptions
import ru.alneria.sdk.map.Zoom
import ru.alneria.sdk.map.calcPosition
import ru.alneria.sdk.map.toBitmap
import tgf.map.dgis.model.DgisLatLngBounds

class DgisMapController(
    private val mapView: MapView,
    private val dgisMap: Map,
) : ImageLoader {
    /**
     * Owns every marker, polyline and polygon added here, which lets clear() remove them all in
     * one call.
     */
    private val objectManager = MapObjectManager(dgisMap)
    private var currentData: LiteMapOptions? = null

    init {
        dgisMap.interactive = false
    }

    override fun addBitmapListener(listener: (Bitmap) -> Unit) {
        // The snapshot completes asynchronously; on success the listener gets the bitmap, while on
        // failure the error is only logged and the listener is never called.
        mapView.takeSnapshot()
            .onComplete(
                {
                    listener(it.toBitmap())
                },
                { Logger.logError(it) }
            )
    }

    override fun setData(data: LiteMapOptions) {
        // Removing old objects first stops objects from consecutive setData calls from piling up
        // on the map.
        clear()
        currentData = data

        applyData(data)
    }

    private fun applyData(data: LiteMapOptions) {
        val paddings = data.paddings.toPadding()

        // Padding is set on the camera before any move, and the same value goes to calcPosition so
        // the fitted bounds keep that margin.
        dgisMap.camera.padding = paddings

        when (data) {
            is LiteMapOptions.BasicLiteMapOptions -> {
                // Each add function includes its points in this builder as it creates objects, so
                // the bounds cover markers, polyline points and polygon vertices; polylines that
                // are dropped add nothing.
                val bounds = DgisLatLngBounds.Builder().also { builder ->
                    addMarkers(data.markersOptions, builder)
                    addPolylines(data.polylinesOptions, builder)
                    addPolygons(data.polygonsOptions, builder)
                }.build()

                // calcPosition fits the bounds geometry inside the padding while keeping the
                // current tilt and bearing.
                camera.move(
                    calcPosition(
                        camera,
                        MapGeometryMapper.toGeometry(bounds),
                        null,
                        paddings,
                        dgisMap.camera.position.tilt,
                        dgisMap.camera.position.bearing
                    )
                )
            }

            is LiteMapOptions.CameraLiteMapOptions -> {
                // No bounds builder is passed here, so object positions do not affect the camera,
                // which goes straight to the given center and zoom.
                addMarkers(data.markersOptions)
                addPolylines(data.polylinesOptions)
                addPolygons(data.polygonsOptions)
                camera.move(
                    CameraPosition(
                        data.cameraPosition.center.toGeoPoint(),
                        Zoom(data.cameraPosition.zoom)
                    )
                )
            }
        }
    }

    /**
     * Builds one Marker per option with full opacity, no text and no dragging, then adds them in
     * one batch; when a builder is given, each marker position widens the bounds.
     */
    private fun addMarkers(
        markersOptions: List<LiteMapMarkerOptions>,
        mapBoundsBuilder: DgisLatLngBounds.Builder? = null,
    ) {
        val markers = markersOptions.map { markerOptions ->
            mapBoundsBuilder?.include(markerOptions.position)
            Marker(
                MarkerOptions(
                    position = MapGeometryMapper.toGeoPointWithElevation(markerOptions.position),
                    icon = BitmapConverter.toImage(markerOptions.icon),
                    anchor = markerOptions.anchor.toAnchor(),
                    text = null,
                    textStyle = null,
                    iconOpacity = Opacity(1f),
                    visible = true,
                    draggable = false,
                    userData = null,
                    animatedAppearance = false,
                )
            )
        }
        // Called even for an empty list, unlike addPolylines, which skips the call when nothing is
        // left.
        objectManager.addObjects(markers)
    }

    /**
     * Each polygon gets a single outer ring with no holes, a fill color, a stroke width converted
     * to logical pixels and a stroke color; when a builder is given, every vertex widens the
     * bounds.
     */
    private fun addPolygons(
        polygonsOptions: List<LiteMapPolygonOptions>,
        mapBoundsBuilder: DgisLatLngBounds.Builder? = null,
    ) {
        val polygons = polygonsOptions.map { polygonOptions ->
            polygonOptions.points.forEach { point ->
                mapBoundsBuilder?.include(point)
            }
            Polygon(
                PolygonOptions(
                    MapGeometryMapper.toPolygonRings(
                        points = polygonOptions.points.toGeoPoints(),
                        holesPoints = emptyList()
                    ),
                    Color(polygonOptions.fillColor),
                    MapGeometryMapper.toLogicalPixel(
                        polygonOptions.strokeWidth
                    ),
                    Color(polygonOptions.strokeColor),
                )
            )
        }
        objectManager.addObjects(polygons)
    }

    private fun addPolylines(
        polylinesOptions: List<LiteMapPolylineOptions>,
        mapBoundsBuilder: DgisLatLngBounds.Builder? = null,
    ) {
        // Polylines without at least two distinct points are skipped
        val polylines = polylinesOptions.mapNotNull { polylineOptions ->
            when {
                // Zero or one point cannot form a line, so for points [A] the result is null and
                // mapNotNull drops the option.
                polylineOptions.points.isEmpty() || polylineOptions.points.size == 1 -> {
                    null
                }

                polylineOptions.points.size == 2 -> {
                    // Two equal points, as in [A, A], would give a zero-length line, so the option
                    // is dropped before any point reaches the bounds.
                    if (polylineOptions.points[0] == polylineOptions.points[1]) {
                        return@mapNotNull null
                    }
                    // Points are included only after the checks above pass, so dropped polylines
                    // never stretch the camera bounds.
                    polylineOptions.points.forEach { point ->
                        mapBoundsBuilder?.include(point)
                    }
                    Polyline(
                        PolylineOptions(
                            points = polylineOptions.points.toGeoPoints(),
                            width = MapGeometryMapper.toLogicalPixel(polylineOptions.width),
                            color = Color(polylineOptions.color),
                            dashedPolylineOptions = polylineOptions.patternOptions?.let {
                                // When a pattern is given, the dash and gap lengths are converted
                                // to logical pixels for a dashed line.
                                DashedPolylineOptions(
                                    MapGeometryMapper.toLogicalPixel(it.dashLength),
                                    MapGeometryMapper.toLogicalPixel(it.gapLength)
                                )
                            },
                            visible = true,
                            userData = null,
                        )
                    )
                }

                else -> {
                    // Three or more points are used as they are, even if some repeat; only the
                    // two-point case compares points.
                    polylineOptions.points.forEach { point ->
                        mapBoundsBuilder?.include(point)
                    }
                    Polyline(
                        PolylineOptions(
                            points = polylineOptions.points.toGeoPoints(),
                            width = MapGeometryMapper.toLogicalPixel(polylineOptions.width),
                            color = Color(polylineOptions.color),
                            dashedPolylineOptions = polylineOptions.patternOptions?.let {
                                DashedPolylineOptions(
                                    MapGeometryMapper.toLogicalPixel(it.dashLength),
                                    MapGeometryMapper.toLogicalPixel(it.gapLength)
                                )
                            },
                            visible = true,
                            userData = null,
                        )
                    )
                }
            }
        }

        // Adding is skipped when every option was dropped.
        if (polylines.isNotEmpty()) {
            objectManager.addObjects(polylines)
        }
    }

    /**
     * Resets the stored options and removes all objects the manager owns; camera position and
     * padding stay as they were.
     */
    override fun clear() {
        currentData = null
        objectManager.removeAll()
    }

    /**
     * Reads dgisMap.camera on each access instead of keeping its own reference.
     */
    private val camera: Camera
        get() = dgisMap.camera
}
