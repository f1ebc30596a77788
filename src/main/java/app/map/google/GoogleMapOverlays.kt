/*
 * Implements MapController on a GoogleMap by converting the app's option types into Google
 * polygon, marker and polyline options, adding them to the map and wrapping the results in
 * GooglePolygon, GoogleMarker and GooglePolyline. The overrides that take an existing shape cast
 * it to its Google wrapper and remove the native object, so any other implementation of those
 * types throws ClassCastException. Listener overrides install Google callbacks that wrap each
 * native object in a new wrapper before forwarding it, and each one replaces the map's previous
 * listener of that kind.
 */
package app.map.google

import android.graphics.Bitmap
import logging.Logger
import app.map.draw.BitmapIcons
import app.map.draw.PatternFactory
import app.map.util.toGoogleLatLng
import app.map.util.toGoogleLatLngList
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Cap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CustomCap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import map.googlemaps.GoogleCircle
import map.googlemaps.GoogleMarker
import map.googlemaps.GooglePolygon
import map.googlemaps.GooglePolyline
import map.overlay.MapController
import ui.map.listener.OnCircleClickListener
import ui.map.listener.OnMarkerClickListener
import ui.map.listener.OnMarkerDragListener
import ui.map.listener.OnPolygonClickListener
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import app.map2.MapOverlay
import app.map2.MapPolygonOptions
import app.map2.MapPolyline
import app.map2.MapShape
import app.map2.MapPolylineOptions as PolylineOptions2

class GoogleMapOverlays(
    private val map: GoogleMap
) : MapController {

    /**
     * Installs a circle click callback; each click reaches the listener as a new GoogleCircle.
     */
    override fun addCameraIdleListener(listener: OnCircleClickListener) {
        this.map.setOnCircleClickListener { notifyCircleClick(listener, it) }
    }

    /**
     * Removes the wrapped Google marker from the map.
     */
    override fun addMarker(marker: MapMarker) {
        (marker as GoogleMarker).marker.remove()
    }

    override fun addMarkerClickListener(listener: OnMarkerDragListener) {
        // The adapter forwards all three of Google's drag callbacks.
        this.map.setOnMarkerDragListener(MarkerDragAdapter(listener))
    }

    override fun addPolyline(polyline: MapPolyline) {
        (polyline as GooglePolyline).polyline.remove()
    }

    override fun addPolygon(polygonOptions: MapPolygonOptions): MapShape {
        val options = PolygonOptions().apply {
            // The outer ring is added first, then each hole ring, which is cut out of the filled
            // area.
            addAll(polygonOptions.points.toGoogleLatLngList())
            polygonOptions.holesPoints.forEach {
                addHole(it.toGoogleLatLngList())
            }
            fillColor(polygonOptions.fillColor)
            strokeColor(polygonOptions.strokeColor)
            strokeWidth(polygonOptions.strokeWidth)
        }
        return GooglePolygon(this.map.addPolygon(options))
    }

    override fun addMarkerWithOptions(markerOptions: MapMarkerOptions): MapMarker? {
        val googleMarkerOptions = MarkerOptions().apply {
            icon(BitmapIcons.toDescriptor(markerOptions.icon))
            position(markerOptions.position.toGoogleLatLng())
            rotation(markerOptions.rotation)
            anchor(markerOptions.anchor.x, markerOptions.anchor.y)
            alpha(markerOptions.alpha)
            // Google takes the z-index as a float, so the value is converted.
            zIndex(markerOptions.zIndex.toFloat())
            draggable(markerOptions.draggable)
        }
        // When the map returns no marker, no wrapper is built and the caller receives null.
        val marker = this.map.addMarker(googleMarkerOptions) ?: return null
        return GoogleMarker(marker)
    }

    override fun setOnMapLongClickListener(listener: OnPolygonClickListener) {
        // Polygon clicks reach the listener as a new GooglePolygon.
        this.map.setOnPolygonClickListener { notifyPolygonClick(listener, it) }
    }

    override fun addCircle(circle: MapOverlay) {
        (circle as GoogleCircle).circle.remove()
    }

    override fun setOnMapClickListener(listener: OnMarkerClickListener) {
        // The listener's Boolean goes back to Google, where true consumes the click and suppresses
        // the map's default marker handling.
        this.map.setOnMarkerClickListener { notifyMarkerClick(listener, it) }
    }

    override fun removePolygon(polygon: MapShape) {
        (polygon as GooglePolygon).polygon.remove()
    }

    override fun addPolylineWithOptions(polylineOptions: PolylineOptions2): MapPolyline {
        val options = PolylineOptions().apply {
            // Geodesic segments follow great-circle paths, and round joints smooth the corners
            // between segments.
            geodesic(true)
            jointType(JointType.ROUND)
            addAll(polylineOptions.points.toGoogleLatLngList())
            width(polylineOptions.width)
            color(polylineOptions.color)
            // A pattern is set only when pattern options exist; otherwise Google draws a solid
            // line.
            polylineOptions.patternOptions?.let { pattern(PatternFactory.createPattern(it)) }
            // The route width becomes the cap's reference width, at which the bitmap keeps its
            // native size and relative to which it scales.
            startCap(createCap(polylineOptions.startCap, polylineOptions.width))
            endCap(createCap(polylineOptions.endCap, polylineOptions.width))
        }
        return GooglePolyline(this.map.addPolyline(options))
    }

    private fun notifyCircleClick(
        listener: OnCircleClickListener,
        circle: Circle
    ) {
        listener.onCircleClick(GoogleCircle(circle))
    }

    private fun notifyMarkerClick(
        listener: OnMarkerClickListener,
        marker: Marker
    ): Boolean {
        return listener.onMarkerClick(GoogleMarker(marker))
    }

    private fun notifyPolygonClick(
        listener: OnPolygonClickListener,
        polygon: Polygon
    ) {
        listener.onPolygonClick(GooglePolygon(polygon))
    }

    // Falls back to a round cap when there is no icon or it cannot be used
    private fun createCap(
        icon: Bitmap?,
        routeWidth: Float
    ): Cap {
        return if (icon != null) {
            // The exception is logged before the round cap is returned, so a failing icon still
            // lets the polyline be drawn.
            try {
                CustomCap(
                    BitmapIcons.toDescriptor(icon),
                    routeWidth
                )
            } catch (ex: Exception) {
                Logger.error(ex)
                RoundCap()
            }
        } else {
            RoundCap()
        }
    }

    /**
     * Each event wraps the marker in a new GoogleMarker, so the wrappers received for one marker
     * during a drag are distinct objects.
     */
    private class MarkerDragAdapter constructor(
        private val listener: OnMarkerDragListener
    ) : GoogleMap.OnMarkerDragListener {
        override fun onMarkerDrag(marker: Marker) {
            listener.onMarkerDrag(GoogleMarker(marker))
        }

        override fun onMarkerDragEnd(marker: Marker) {
            this.listener.onMarkerDragEnd(GoogleMarker(marker))
        }

        override fun onMarkerDragStart(marker: Marker) {
            this.listener.onMarkerDragStart(GoogleMarker(marker))
        }
    }
}
