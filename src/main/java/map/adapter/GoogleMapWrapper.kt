/*
 * Turns the app's map-model options into Google Maps SDK options, adds the resulting objects to
 * the wrapped GoogleMap, and returns app-level wrappers around them. The remove methods cast those
 * wrappers back to reach the SDK object, so they accept only wrappers created here; any other
 * implementation throws ClassCastException. The listener setters adapt SDK callbacks by wrapping
 * each SDK object in a new wrapper before calling the app listener, so the wrapper a callback
 * receives is never the same instance addMarker returned. Each setter replaces the map's earlier
 * listener of that kind.
 */
package map.adapter

import android.graphics.Bitmap
import app.chat.listeners.CircleClickListener
import app.chat.listeners.MarkerClickListener
import app.chat.listeners.MarkerDragListener
import app.chat.listeners.PolygonClickListener
import logging.Logger
import app.map.googlemaps.CircleWrapper
import app.map.googlemaps.MarkerWrapper
import app.map.googlemaps.PolygonWrapper
import app.map.googlemaps.PolylineWrapper
import app.map.model.MapInteractive
import app.map.model.MapMarkerOptions
import app.map.model.MapOverlay
import app.map.model.MapPolygonOptions
import app.map.model.MapPolylineOptions
import app.map.model.MapPositioned
import app.map.model.PolygonOptionsSetter
import app.map.overlay.MapObjectsController
import app.map.provider.BitmapDescriptorHelper
import app.map.provider.StrokePatternFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener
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
import map.google.toGoogleLatLng
import map.google.toGoogleLatLngs

class GoogleMapWrapper(private val map: GoogleMap) : MapObjectsController {
    /**
     * Copies each marker field into SDK options and returns null instead of a wrapper when the map
     * yields no marker.
     */
    override fun addMarker(markerOptions: MapMarkerOptions): MapPositioned? {
        val options = MarkerOptions()
        val icon = markerOptions.icon
        // Unlike createCap, icon conversion has no fallback here, so an exception from it reaches
        // the caller and no marker is added.
        options.icon(BitmapDescriptorHelper.fromBitmap(icon))
        options.position(markerOptions.position.toGoogleLatLng())
        options.rotation(markerOptions.rotation)
        // Anchor is a fraction of the icon size; for example (0.5, 1.0) pins the bottom-centre of
        // the icon to the position.
        options.anchor(markerOptions.anchor.x, markerOptions.anchor.y)
        options.alpha(markerOptions.alpha)
        options.zIndex(markerOptions.zIndex.toFloat())
        options.draggable(markerOptions.isDraggable)
        val marker = map.addMarker(options) ?: return null
        return MarkerWrapper(marker)
    }

    /**
     * Adds the outer ring first, then one hole per entry of holesPoints; an empty holesPoints
     * gives a solid polygon.
     */
    override fun addPolygon3(polygonOptions: MapPolygonOptions): MapInteractive {
        val options = PolygonOptions()
        options.addAll(polygonOptions.points.toGoogleLatLngs())
        polygonOptions.holesPoints.forEach { options.addHole(it.toGoogleLatLngs()) }
        options.fillColor(polygonOptions.fillColor)
        options.strokeColor(polygonOptions.strokeColor)
        options.strokeWidth(polygonOptions.strokeWidth)
        val polygon = map.addPolygon(options)
        return PolygonWrapper(polygon)
    }

    /**
     * Every polyline is geodesic with round joints, whatever the options say; only points, width,
     * color, pattern and caps come from polylineOptions.
     */
    override fun addPolyline2(polylineOptions: MapPolylineOptions): PolygonOptionsSetter {
        val options = PolylineOptions()
        options.geodesic(true)
        options.jointType(JointType.ROUND)
        options.addAll(polylineOptions.points.toGoogleLatLngs())
        options.width(polylineOptions.width)
        options.color(polylineOptions.color)
        val pattern = polylineOptions.patternOptions
        // With no patternOptions no pattern is set, so the SDK draws a solid line.
        if (pattern != null) options.pattern(StrokePatternFactory.createPattern(pattern))
        // The line width is passed as the cap's reference width, so a bitmap cap is drawn at its
        // native size on this line.
        options.startCap(createCap(polylineOptions.startCap, polylineOptions.width))
        options.endCap(createCap(polylineOptions.endCap, polylineOptions.width))
        val polyline = map.addPolyline(options)
        return PolylineWrapper(polyline)
    }

    override fun removePolyline(polyline: PolygonOptionsSetter) {
        (polyline as PolylineWrapper).polyline.remove()
    }

    override fun removePolygon(polygon: MapInteractive) {
        (polygon as PolygonWrapper).polygon.remove()
    }

    override fun removeMarker(marker: MapPositioned) {
        val markerWrapper = marker as MarkerWrapper
        markerWrapper.marker.remove()
    }

    override fun removeCircle(circle: MapOverlay) {
        (circle as CircleWrapper).circle.remove()
    }

    /**
     * Registers the listener as the map's marker-drag listener through MarkerDragAdapter.
     */
    override fun setOnMapClickListener(listener: MarkerDragListener) {
        map.setOnMarkerDragListener(MarkerDragAdapter(listener))
    }

    override fun setOnCameraMoveListener(listener: MarkerClickListener) {
        // The listener's Boolean goes back to the SDK; true consumes the click and suppresses the
        // default camera move and info window.
        map.setOnMarkerClickListener { onMarkerClick(listener, it) }
    }

    override fun setOnMapLongClickListener(listener: PolygonClickListener) {
        map.setOnPolygonClickListener { onPolygonClick(listener, it) }
    }

    override fun setOnMarkerClickListener(listener: CircleClickListener) {
        map.setOnCircleClickListener { onCircleClick(listener, it) }
    }

    /** Custom cap from the icon, or a round cap when there is no icon or it cannot be built. */
    private fun createCap(icon: Bitmap?, routeWidth: Float): Cap {
        val defaultCap = RoundCap()
        if (icon == null) return defaultCap
        return try {
            CustomCap(BitmapDescriptorHelper.fromBitmap(icon), routeWidth)
        } catch (error: Exception) {
            // The failure is logged and a round cap is used, so the polyline is still added.
            Logger.error(error)
            defaultCap
        }
    }

    /**
     * Forwards all three drag phases, each with a new MarkerWrapper around the dragged SDK marker.
     */
    private class MarkerDragAdapter(private val listener: MarkerDragListener) :
        OnMarkerDragListener {
        override fun onMarkerDragStart(googleMarker: Marker) {
            listener.onMarkerDragStart(MarkerWrapper(googleMarker))
        }

        override fun onMarkerDrag(googleMarker: Marker) {
            listener.onMarkerDrag(MarkerWrapper(googleMarker))
        }

        override fun onMarkerDragEnd(googleMarker: Marker) {
            listener.onMarkerDragEnd(MarkerWrapper(googleMarker))
        }
    }

    /**
     * These helpers use no instance state; each wraps the SDK object and passes it to the app
     * listener.
     */
    companion object {
        private fun onCircleClick(listener: CircleClickListener, circle: Circle) {
            listener.onCircleClick(CircleWrapper(circle))
        }

        private fun onMarkerClick(listener: MarkerClickListener, marker: Marker): Boolean {
            return listener.onMarkerClick(MarkerWrapper(marker))
        }

        private fun onPolygonClick(listener: PolygonClickListener, polygon: Polygon) {
            listener.onPolygonClick(PolygonWrapper(polygon))
        }
    }
}
