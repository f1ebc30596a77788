/*
 * Draws a static picture from LiteMapOptions on a non-interactive map and can return a bitmap
 * snapshot of it. bind first removes everything held by the shared MapObjectManager. applyData
 * then sets the camera padding, adds markers, polylines and polygons, and moves the camera.
 * Camera-position options put the camera at a given point and zoom. Any other options gather a
 * bounding box from the drawn geometry and fit the camera to it.
 */
package app.map3

import android.graphics.Bitmap
import logging.Logger2
import app.map2.MapImageConverter
import app.map4.MapGeometryConverter
import app.resources3.toAnchor
import app.resources3.toGeoPoint
import app.resources3.toGeoPoints
import app.resources3.toPadding
import image.loading.BitmapLoader
import map.options.LiteMapMarkerOptions
import map.options.LiteMapOptions
import map.options.LiteMapPolygonOptions
import map.options.LiteMapPolylineOptions
import ru.alneria.sdk.map.Camera
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.DashedPolylineOptions
import ru.alneria.sdk.map.ImageData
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
) : BitmapLoader {
    private var currentData: LiteMapOptions? = null
    /**
     * Every marker, polyline and polygon is added through this manager, which lets clear remove
     * them all in one call.
     */
    private val objectManager = MapObjectManager(dgisMap)

    init {
        // Set once at construction; this controller never turns interaction back on.
        dgisMap.setInteractive(false)
    }

    override fun bind(data: LiteMapOptions) {
        // Clearing first keeps a second bind from drawing on top of the previous data.
        clear()
        currentData = data
        this.applyData(data)
    }

    private fun applyData(data: LiteMapOptions) {
        val globalPadding = data.paddings.toPadding()
        // The same padding is later passed as the screen area when fitting bounds, so the fitted
        // geometry stays inside the padded region.
        dgisMap.camera.padding = globalPadding

        if (data is LiteMapOptions.CameraMapOptions) {
            // No bounds builder is passed in this branch, so the geometry is drawn but has no
            // effect on the camera, which goes to the explicit point and zoom.
            addMarkers(data.markers)
            addPolylines(data.polylines)
            addPolygons(data.polygons)
            val cameraPositionOptions = data.cameraPosition
            dgisMap.camera.move(
                CameraPosition(
                    point = cameraPositionOptions.latLng.toGeoPoint(),
                    zoom = Zoom(cameraPositionOptions.zoom),
                )
            )
        } else {
            // видимый регион
            val boundsBuilder = DgisLatLngBounds.Builder()
            // The bounds take in every marker position, every point of each drawn polyline and
            // every polygon point; polylines skipped as too short add nothing.
            addMarkers(data.markers, boundsBuilder)
            addPolylines(data.polylines, boundsBuilder)
            addPolygons(data.polygons, boundsBuilder)
            // calcPosition fits these bounds into the padded screen area and keeps the current
            // tilt and bearing, so only position and zoom change.
            val bounds = boundsBuilder.build()

            // область полной видимости маркера
            getCamera().move(
                calcPosition(
                    camera = getCamera(),
                    geometry = MapGeometryConverter.toGeometry(bounds),
                    screenArea = globalPadding,
                    tilt = dgisMap.camera.position.tilt,
                    bearing = dgisMap.camera.position.bearing,
                )
            )
        }
    }

    private fun addMarkers(
        markersOptions: List<LiteMapMarkerOptions>,
        mapBoundsBuilder: DgisLatLngBounds.Builder? = null,
    ) {
        val markers = mutableListOf<Marker>()
        for (markerOpt in markersOptions) {
            mapBoundsBuilder?.include(markerOpt.position)
            // Each marker is fully opaque, visible and not draggable, with no text or appearance
            // animation.
            val markerOptions = MarkerOptions(
                position = MapGeometryConverter.toGeoPointWithElevation(markerOpt.position),
                icon = MapImageConverter.toImage(markerOpt.icon),
                iconOpacity = Opacity(1.0f),
                anchor = markerOpt.anchor.toAnchor(),
                text = null,
                textStyle = null,
                visible = true,
                draggable = false,
                userData = null,
                animatedAppearance = false,
            )
            val marker = Marker(markerOptions)
            markers.add(marker)
        }
        // Called even for an empty list, unlike the guarded call in addPolylines.
        objectManager.addObjects(markers)
    }

    private fun addPolygons(
        polygonsOptions: List<LiteMapPolygonOptions>,
        mapBoundsBuilder: DgisLatLngBounds.Builder? = null,
    ) {
        val polygons = mutableListOf<Polygon>()
        for (polyOpt in polygonsOptions) {
            mapBoundsBuilder?.let {
                for (point in polyOpt.points) {
                    it.include(point)
                }
            }
            // The points become a single outer ring with an empty list of holes.
            val ringsPoints = polyOpt.points.toGeoPoints()
            val polygonOptions = PolygonOptions(
                MapGeometryConverter.combineRings(ringsPoints, emptyList()),
                Color(polyOpt.fillColor),
                MapGeometryConverter.toLogicalPixels(polyOpt.strokeWidth),
                Color(polyOpt.strokeColor),
            )
            polygons.add(Polygon(polygonOptions))
        }
        objectManager.addObjects(polygons)
    }

    private fun addPolylines(
        polylinesOptions: List<LiteMapPolylineOptions>,
        mapBoundsBuilder: DgisLatLngBounds.Builder? = null,
    ) {
        val polylines = mutableListOf<Polyline>()
        for (polylineOpt in polylinesOptions) {
            // не рисуем линии меньше 1 сегмента
            if (polylineOpt.points.size <= 2 && (polylineOpt.points.size != 2 || polylineOpt.points[0] == polylineOpt.points[1])) {
                continue
            }

            mapBoundsBuilder?.let {
                for (point in polylineOpt.points) {
                    it.include(point)
                }
            }
            // Without pattern options the dashed options stay null.
            val pattern = polylineOpt.patternOptions?.let {
                DashedPolylineOptions(
                    MapGeometryConverter.toLogicalPixels(it.dashLength),
                    MapGeometryConverter.toLogicalPixels(it.gapLength),
                )
            }
            val options = PolylineOptions(
                polylineOpt.points.toGeoPoints(),
                MapGeometryConverter.toLogicalPixels(polylineOpt.width),
                Color(polylineOpt.color),
                dashedPolylineOptions = pattern,
                visible = true,
                userData = null,
            )
            polylines.add(Polyline(options))
        }
        if (polylines.isNotEmpty()) {
            objectManager.addObjects(polylines)
        }
    }

    override fun clear() {
        currentData = null
        // Resets both the stored data and every drawn object.
        objectManager.removeAll()
    }

    private fun getCamera(): Camera {
        return dgisMap.camera
    }

    override fun loadBitmap(listener: (Bitmap) -> Unit) {
        // The snapshot completes asynchronously. On success the image is converted and passed to
        // the listener. On failure the error is only logged and the listener is never called.
        mapView.takeSnapshot()
            .onComplete({ deliverSnapshot(listener, it) }, { Logger2.logError(it) })
    }

    private fun deliverSnapshot(
        listener: (Bitmap) -> Unit,
        imageData: ImageData
    ) {
        listener(imageData.toBitmap())
    }
}
