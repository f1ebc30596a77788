/*
 * Draws LiteMapOptions onto a GoogleMap and exposes the result as an ImageLoader that can produce
 * bitmap snapshots. setData clears the map, stores the options and applies them. applyState sets
 * padding, adds markers, polylines and polygons, places the camera, then shows base tiles. The
 * camera goes either to an explicit center and zoom or to the bounds of every drawn point. The
 * stored options are replayed in onMapLoaded, so content drawn before the map finished loading is
 * drawn again, while clear drops them and hides the tiles.
 */
package app.map.google2

import android.graphics.Bitmap
import app.image2.ImageLoader
import app.map.draw.BitmapIcons
import app.map.draw.PatternFactory
import app.map.model.LiteMapMarkerOptions
import app.map.model.LiteMapOptions
import app.map.model.LiteMapOptions.BasicLiteMapOptions
import app.map.model.LiteMapOptions.CameraLiteMapOptions
import app.map.model.LiteMapPolygonOptions
import app.map.model.LiteMapPolylineOptions
import app.map2.MapPaddings as Padding
import app.map.util.toGoogleLatLng
import app.map.util.toGoogleLatLngList
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions

class MapRenderer2(
    private val map: GoogleMap
) : ImageLoader, GoogleMap.OnMapLoadedCallback {

    /**
     * Last options passed to setData, reset to null by clear; onMapLoaded redraws from it.
     */
    private var state: LiteMapOptions? = null

    /**
     * Hides tiles until data is applied and registers for the load event that triggers the redraw.
     */
    init {
        map.uiSettings.isMapToolbarEnabled = false
        map.mapType = GoogleMap.MAP_TYPE_NONE
        map.setOnMapLoadedCallback(this)
    }

    override fun addBitmapListener(listener: (Bitmap) -> Unit) {
        // The snapshot bitmap may be null, and the listener is called only for a non-null one.
        map.snapshot { bitmap ->
            bitmap?.let(listener)
        }
    }

    override fun setData(data: LiteMapOptions) {
        // Order matters: clear resets state to null, so storing state first would lose it.
        clear()
        state = data
        applyState(data)
    }

    private fun applyState(data: LiteMapOptions) {
        val p: Padding = data.paddings
        // Padding is set before the camera moves so both the center and the bounds fit account for
        // it.
        map.setPadding(p.left, p.top, p.right, p.bottom)
        when (data) {
            is CameraLiteMapOptions -> {
                // No bounds builder is passed here, because the camera comes from the explicit
                // position rather than from the shapes.
                addMarkers(data.markersOptions)
                addPolylines(data.polylinesOptions)
                addPolygons(data.polygonsOptions)

                val cameraData = data as CameraLiteMapOptions
                val position = cameraData.cameraPosition
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(position.center.toGoogleLatLng(), position.zoom))
            }
            is BasicLiteMapOptions -> {
                // Collects every marker position and every polyline and polygon point so the
                // camera can fit them all.
                val boundsBuilder = LatLngBounds.builder()
                addMarkers(data.markersOptions, boundsBuilder)
                addPolylines(data.polylinesOptions, boundsBuilder)
                addPolygons(data.polygonsOptions, boundsBuilder)

                // build() throws IllegalStateException when nothing was included. Basic options
                // with no markers, polylines or polygons therefore keep the current camera.
                val bounds = try {
                    boundsBuilder.build()
                } catch (e: IllegalStateException) {
                    null
                }
                if (bounds != null) {
                    // Fits the bounds with zero pixel padding, then zooms out by one level so the
                    // shapes get a margin from the edges.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
                    map.moveCamera(CameraUpdateFactory.zoomOut())
                }
            }
        }

        // Tiles are shown only after content and camera are in place.
        map.mapType = GoogleMap.MAP_TYPE_NORMAL
    }

    /**
     * With a null builder, positions are drawn but not collected for bounds.
     */
    private fun addMarkers(markersOptions: List<LiteMapMarkerOptions>, mapBoundsBuilder: LatLngBounds.Builder? = null) {
        for (markerOptions in markersOptions) {
            val position = markerOptions.position.toGoogleLatLng()
            mapBoundsBuilder?.include(position)

            val googleOptions = MarkerOptions()
            val icon = markerOptions.icon
            val markerIcon = BitmapIcons.toDescriptor(icon)
            googleOptions.icon(markerIcon)
            googleOptions.position(position)
            // The anchor is given as fractions of the icon's width and height.
            googleOptions.anchor(markerOptions.anchor.x, markerOptions.anchor.y)
            map.addMarker(googleOptions)
        }
    }

    private fun addPolygons(polygonsOptions: List<LiteMapPolygonOptions>, mapBoundsBuilder: LatLngBounds.Builder? = null) {
        for (polygonOptions in polygonsOptions) {
            val points = polygonOptions.points.toGoogleLatLngList()
            mapBoundsBuilder?.let { builder ->
                for (point in points) {
                    builder.include(point)
                }
            }
            val googleOptions = PolygonOptions()
            googleOptions.addAll(points)
            googleOptions.fillColor(polygonOptions.fillColor)
            googleOptions.strokeColor(polygonOptions.strokeColor)
            googleOptions.strokeWidth(polygonOptions.strokeWidth)
            map.addPolygon(googleOptions)
        }
    }

    private fun addPolylines(polylinesOptions: List<LiteMapPolylineOptions>, mapBoundsBuilder: LatLngBounds.Builder? = null) {
        for (polylineOptions in polylinesOptions) {
            val points = polylineOptions.points.toGoogleLatLngList()
            mapBoundsBuilder?.let { builder ->
                for (point in points) {
                    builder.include(point)
                }
            }

            val googleOptions = PolylineOptions()
            // Geodesic segments follow great-circle paths instead of straight screen lines.
            googleOptions.geodesic(true)
            googleOptions.jointType(JointType.ROUND)
            googleOptions.addAll(points)
            googleOptions.width(polylineOptions.width)
            googleOptions.color(polylineOptions.color)
            val patternOptions = polylineOptions.patternOptions
            // Without pattern options the line is drawn solid.
            if (patternOptions != null) {
                val pattern = PatternFactory.createPattern(patternOptions)
                googleOptions.pattern(pattern)
            }
            map.addPolyline(googleOptions)
        }
    }

    override fun clear() {
        state = null
        // Removes all markers, polylines and polygons; the map type is then reset so no tiles
        // show.
        map.clear()
        map.mapType = GoogleMap.MAP_TYPE_NONE
    }

    override fun onMapLoaded() {
        state?.let {
            // Clearing first keeps the replay from drawing each shape twice.
            map.clear()
            applyState(it)
        }
    }

}
