/*
 * Implements MapController on top of a GoogleMap by handing each call to a helper for paddings,
 * camera, viewport, my-location, markers, polylines, polygons or circles. One GoogleMapOverlays
 * instance is shared by the four dispatchers, and each dispatcher feeds one drawing helper. The
 * camera helper is built with the paddings helper. Readiness is cached in mapReady and cleared by
 * onStop, and onDestroy releases the helpers.
 */
package app.map.impl

import android.graphics.Bitmap
import app.map.CameraManager
import app.map.CircleDrawer
import app.map.MarkerDrawer
import app.map.GoogleMapViewport
import app.map.MyLocationController
import app.map.PaddingsManager
import app.map.PolygonController
import app.map.PolylineController
import app.map.base.MapController
import app.map.google.GoogleMapOverlays
import app.map2.CameraUpdate2
import app.map2.MapCameraPosition
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import app.map2.MapOverlay
import app.map2.MapPaddings
import app.map2.MapPolygonOptions
import app.map2.MapPolyline
import app.map2.MapShape
import app.map2.MapPolylineOptions as PolylineOptions2
import app.map2.Projection2
import app.graphics.Anchor2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import dispatch.ActionDispatcher
import dispatch.EventDispatcher
import dispatch.LocationDispatcher
import dispatch.NetworkDispatcher
import listeners.CancelFinishListener
import map.MapType
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds
import ui.map.listener.OnCameraIdleListener
import ui.map.listener.OnCameraMoveStartedListener
import ui.map.listener.OnMapLoadedListener
import ui.map.listener.OnMarkerClickListener
import ui.map.listener.OnPaddingsChangeListener

class GoogleMapAdapter(
    mapView: MapView,
    private val googleMap: GoogleMap,
) : MapController() {
    private val mapType: MapType = MapType.GoogleMaps

    /**
     * Becomes true only after the viewport reports a valid region, and stays true until onStop, so
     * later isReady calls skip the check.
     */
    private var mapReady: Boolean = false

    /**
     * One overlays object backs all four dispatchers below, so markers, polylines, polygons and
     * circles all go through the same overlay holder.
     */
    private val overlays = GoogleMapOverlays(googleMap)
    private val eventDispatcher = EventDispatcher(overlays)
    private val locationDispatcher = LocationDispatcher(overlays)
    private val networkDispatcher = NetworkDispatcher(overlays)
    private val actionDispatcher = ActionDispatcher(overlays)

    private val paddingsManager = PaddingsManager(googleMap)
    private val cameraManager = CameraManager(googleMap, paddingsManager)
    private val viewport = GoogleMapViewport(googleMap)
    /**
     * Built with the application context rather than the view's own context.
     */
    private val myLocationController: MyLocationController = MyLocationController(mapView.context.applicationContext, googleMap)
    private val markerDrawer = MarkerDrawer(eventDispatcher)
    private val polylineController = PolylineController(locationDispatcher)
    private val polygonController = PolygonController(networkDispatcher)
    private val circleDrawer = CircleDrawer(actionDispatcher)

    // Negative or missing values keep the current padding on that side
    override fun setPaddings(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        // Each side takes the argument if it is zero or more, and otherwise keeps the current
        // padding. For example, current paddings of (10, 20, 30, 40) with arguments (null, -1, 0,
        // 50) give (10, 20, 0, 50).
        val newPaddings = MapPaddings(
            left = left?.takeIf { it >= 0 } ?: paddingsManager.getPaddings().left,
            top = top?.takeIf { it >= 0 } ?: paddingsManager.getPaddings().top,
            right = right?.takeIf { it >= 0 } ?: paddingsManager.getPaddings().right,
            bottom = bottom?.takeIf { it >= 0 } ?: paddingsManager.getPaddings().bottom,
        )

        paddingsManager.setPaddings(newPaddings)
    }

    override fun addOnPaddingsChangeListener(listener: OnPaddingsChangeListener) {
        paddingsManager.addListener(listener)
    }

    override fun setInitialMaxZoom(initialMaxZoom: Float?) {
        // The built-in map controls are switched off on every call, even when initialMaxZoom is
        // null.
        googleMap.uiSettings.apply {
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
            isMapToolbarEnabled = false
            isIndoorLevelPickerEnabled = false
            isCompassEnabled = false
        }
        // A null value leaves the current maximum zoom unchanged.
        initialMaxZoom?.let { applyMaxZoom(it) }
    }

    fun applyMaxZoom(value: Float) {
        cameraManager.setMaxZoom(value)
    }

    override fun setOnCameraMoveListener(listener: OnMapLoadedListener?) {
        // A null listener is ignored, so it does not clear one set earlier; the other listener
        // setters below behave the same way.
        listener?.let { cameraManager.setCameraMoveListener(it) }
    }

    override fun addMarker(options: MapMarkerOptions): MapMarker {
        return markerDrawer.addMarker3(options)
    }

    override fun updateMarkerParameters(
        marker: MapMarker,
        position: LatLng?,
        rotation: Float?,
        anchor: Anchor2?,
        alpha: Float?,
        icon: Bitmap?,
        zIndex: Int?,
    ) {
        markerDrawer.updateMarker(marker, position, rotation, anchor, alpha, icon, zIndex)
    }

    override fun removeMarker(marker: MapMarker?) {
        // A null marker is ignored, and the polygon and polyline removers treat null the same way.
        marker?.let { markerDrawer.removeMarker(it) }
    }

    override fun addPolygon(options: MapPolygonOptions): MapShape {
        return polygonController.addPolygon4(options)
    }

    override fun removePolygon(polygon: MapShape?) {
        polygon?.let { polygonController.removePolygon(it) }
    }

    override fun addPolyline(options: PolylineOptions2): MapPolyline? {
        return polylineController.addPolyline(options)
    }

    override fun updatePolylineParameters(
        polyline: MapPolyline,
        latLngs: List<LatLng>?,
        width: Float?,
        color: Int?,
    ) {
        polylineController.updatePolyline(polyline, latLngs, width, color)
    }

    override fun removePolyline(polyline: MapPolyline?) {
        polyline?.let { polylineController.removePolyline(it) }
    }

    /**
     * Calls the camera helper's animateCamera with only the update, while the overload below also
     * passes a duration and a callback.
     */
    override fun setCamera(cameraUpdate: CameraUpdate2) {
        cameraManager.animateCamera(cameraUpdate)
    }

    override fun moveCamera(cameraUpdate: CameraUpdate2) {
        cameraManager.moveCamera(cameraUpdate)
    }

    override fun animateCamera(cameraUpdate: CameraUpdate2, duration: Int, callback: CancelFinishListener?) {
        cameraManager.animateCamera(cameraUpdate, duration, callback)
    }

    override fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        listener?.let { cameraManager.setCameraIdleListener(it) }
    }

    override fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        listener?.let { cameraManager.setCameraMoveStartedListener(it) }
    }

    override fun getCameraPosition(): MapCameraPosition {
        return cameraManager.getCameraPosition2()
    }

    override fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        listener?.let { markerDrawer.setMarkerClickListener(it) }
    }

    override fun getProjection(): Projection2 {
        return viewport.regionProvider
    }

    override fun getLatLngBounds(): MapLatLngBounds {
        return viewport.visibleBounds
    }

    override fun isReady(): Boolean {
        // Once true, the cached flag is returned without asking the viewport; while false, each
        // call asks the viewport again whether it has a valid region.
        if (mapReady) return true
        mapReady = viewport.hasValidRegion()
        return mapReady
    }

    override fun setMyLocationEnabled(enabled: Boolean): Boolean {
        return myLocationController.setMyLocationEnabled(enabled)
    }

    override fun removeCircle(circle: MapOverlay?) {
        circle?.let { circleDrawer.addCircle(it) }
    }

    override fun onStart() {
        // Indoor maps are turned on while the adapter is started and turned off again in onStop.
        googleMap.isIndoorEnabled = true
    }

    override fun onStop() {
        googleMap.isIndoorEnabled = false
        // Clearing the flag makes the next isReady call ask the viewport again after a restart.
        mapReady = false
    }

    override fun onDestroy() {
        // Releases the paddings, camera, viewport, location, marker, polyline and polygon helpers,
        // in that order.
        paddingsManager.release()
        cameraManager.release()
        viewport.release()
        myLocationController.release()
        markerDrawer.release()
        polylineController.release()
        polygonController.release()
    }

}
