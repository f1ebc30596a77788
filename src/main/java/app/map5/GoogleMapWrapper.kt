/*
 * Implements MapController over a GoogleMap by handing each call to a manager built once at
 * construction. Markers, polylines, polygons and circles each stack a feature manager on a
 * collection manager, and all four collection managers share one adapter. The camera manager is
 * given the padding manager, so camera moves and paddings work from the same instance. The
 * visible-region manager supplies the projection, bounds and the region check. clear releases
 * every manager, while onCreate and onDestroy only toggle indoor display and reset the cached
 * region flag.
 */
package app.map5

import android.graphics.Bitmap
import app.chat.listeners.DismissListener
import app.chat.listeners.MapClickListener
import app.chat.listeners.MapMoveListener
import app.chat.listeners.MarkerClickListener
import app.chat.listeners.PaddingsListener
import app.chat.listeners.RetryListener
import app.common.callback.CompletionListener
import app.map.adapter.CameraManager
import app.map.adapter.CircleManager
import app.map.adapter.LocationManager2
import app.map.adapter.MarkerManager
import app.map.adapter.PaddingsManager
import app.map.adapter.PolygonManager
import app.map.adapter.PolylineManager
import app.map.adapter.VisibleRegionManager
import app.map.model.CameraUpdate2
import app.map.model.MapCameraPosition
import app.map.model.MapInteractive
import app.map.model.MapMarkerOptions
import app.map.model.MapOverlay
import app.map.model.MapPaddings
import app.map.model.MapPolygonOptions
import app.map.model.MapPolylineOptions
import app.map.model.MapPositioned
import app.map.model.PolygonOptionsSetter
import app.map.model.Projection2
import app.graphics.Anchor2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import map.google.toCommonLatLng
import map.view.MapProvider
import mapcore.MapController
import app.registry.CircleCollectionManager
import app.registry.MarkerCollectionManager
import app.registry.PolygonCollectionManager
import app.registry.PolylineCollectionManager
import tgf.map.base.model.MapLatLngBounds

class GoogleMapWrapper(mapView: MapView, private val googleMap: GoogleMap) : MapController() {
    /**
     * A single adapter instance is shared by the four collection managers below.
     */
    private val mapCore = map.adapter.GoogleMapWrapper(googleMap)
    private val markerSource = MarkerCollectionManager(mapCore)
    private val polylineSource = PolylineCollectionManager(mapCore)
    private val polygonSource = PolygonCollectionManager(mapCore)
    private val circleSource = CircleCollectionManager(mapCore)
    private val gestureHandler = PaddingsManager(googleMap)
    /**
     * The padding manager is passed in here and is also used directly by setPaddings and
     * setCameraListener.
     */
    private val cameraController = CameraManager(googleMap, gestureHandler)
    private val viewport = VisibleRegionManager(googleMap)
    /**
     * The location manager receives the application context of the view, not the view's own
     * context.
     */
    private val myLocation = LocationManager2(mapView.context.applicationContext, googleMap)
    private val markers = MarkerManager(markerSource)
    private val polylines = PolylineManager(polylineSource)
    private val polygons = PolygonManager(polygonSource)
    private val circles = CircleManager(circleSource)
    /**
     * Set only by isMyLocationEnabled(). Reset in onDestroy, so the region check runs
     * again after that.
     */
    private var indoorActive = false

    override fun onCreate() {
        googleMap.isIndoorEnabled = true
    }

    override fun onDestroy() {
        // This undoes the indoor setting made in onCreate.
        googleMap.isIndoorEnabled = false
        indoorActive = false
    }

    override fun getProjection(): Projection2 = viewport.getProjection()

    override fun getVisibleBounds(): MapLatLngBounds = viewport.getVisibleBounds()

    /**
     * moveCamera goes to the manager's animateCamera with no duration or callback. setCamera below
     * is the one that uses the manager's moveCamera.
     */
    override fun moveCamera(cameraUpdate: CameraUpdate2) {
        cameraController.animateCamera(cameraUpdate)
    }

    override fun animateCamera(cameraUpdate: CameraUpdate2, duration: Int, callback: CompletionListener?) {
        cameraController.animateCamera(cameraUpdate, duration, callback)
    }

    override fun setCamera(cameraUpdate: CameraUpdate2) {
        cameraController.moveCamera(cameraUpdate)
    }

    override fun getCamera(): MapCameraPosition = cameraController.getCameraPosition2()

    // Once the region check has succeeded, the result is cached until onDestroy.
    override fun isMyLocationEnabled(): Boolean {
        // Only a true result is cached. While hasNonZeroRegion returns false, every call runs the
        // check again.
        if (indoorActive) return true
        indoorActive = viewport.hasNonZeroRegion()
        return indoorActive
    }

    override fun setMyLocationEnabled(enabled: Boolean): Boolean {
        return myLocation.setMyLocationEnabled(enabled)
    }

    override fun addMarker(markerOptions: MapMarkerOptions): MapPositioned {
        return markers.addMarker3(markerOptions)
    }

    override fun addPolyline(polylineOptions: MapPolylineOptions): PolygonOptionsSetter = polylines.addPolyline(polylineOptions)
    
    override fun addPolygon(polygonOptions: MapPolygonOptions): MapInteractive {
        return polygons.addPolygon4(polygonOptions)
    }

    /**
     * drawPolyline, drawPolygon and drawMarker each pass the object to the matching manager's
     * remove method. drawCircle calls addCircle.
     */
    override fun drawPolyline(polyline: PolygonOptionsSetter) = polylines.removePolyline(polyline)

    override fun drawPolygon(polygon: MapInteractive) = polygons.removePolygon(polygon)

    override fun drawMarker(marker: MapPositioned) = markers.removeMarker(marker)

    override fun drawCircle(circle: MapOverlay) = circles.addCircle(circle)

    override fun updatePolyline(polyline: PolygonOptionsSetter, points: List<tgf.core.common.map.LatLng>?, width: Float?, color: Int?) = polylines.updatePolyline(polyline, points, width, color)
    
    override fun updateMarker(marker: MapPositioned, position: tgf.core.common.map.LatLng?, rotation: Float?, anchor: Anchor2?, alpha: Float?, icon: Bitmap?, zIndex: Int?) = markers.updateMarker(marker, position, rotation, anchor, alpha, icon, zIndex)
    
    /**
     * setOnCameraMoveListener registers its listener as the camera manager's idle listener.
     * setOnCameraChangeListener registers its listener with the marker manager.
     */
    override fun setOnCameraMoveListener(listener: DismissListener) = cameraController.setIdleListener(listener)

    override fun setOnCameraChangeListener(listener: MarkerClickListener) = markers.setMarkerListener(listener)


    /**
     * Releases the eight managers in turn. The collection managers and the shared adapter are not
     * released here. GoogleMapView.onDestroy is the caller in this code.
     */
    override fun clear() {
        gestureHandler.release()
        cameraController.release()
        viewport.release()
        myLocation.release()
        markers.release()
        polylines.release()
        polygons.release()
        circles.release()
    }

    private val mapType: MapProvider = MapProvider.GoogleMaps
    
    /**
     * Five built-in controls are switched off on every call, whatever the argument. A null
     * argument only skips the max-zoom step.
     */
    override fun setInitialMaxZoom(initialMaxZoom: Float?) {
        val uiSettings = googleMap.uiSettings
        uiSettings.isMyLocationButtonEnabled = false
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isMapToolbarEnabled = false
        uiSettings.isIndoorLevelPickerEnabled = false
        uiSettings.isCompassEnabled = false
        if (initialMaxZoom != null) setMaxZoom(initialMaxZoom)
    }

    /**
     * Public so callers can change the limit later. setInitialMaxZoom also goes through it.
     */
    fun setMaxZoom(value: Float) {
        cameraController.setMaxZoom(value)
    }

    // Missing or negative values keep the current padding on that side.
    override fun setPaddings(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        // Zero counts as a new value. For example, with current paddings (0, 5, 6, 7), the call
        // setPaddings(10, null, -1, 20) sets (10, 5, 6, 20).
        val actualLeft: Int = left?.takeIf { it >= 0 } ?: gestureHandler.getPaddings().left
        val actualTop: Int = top?.takeIf { it >= 0 } ?: gestureHandler.getPaddings().top
        val actualRight: Int = right?.takeIf { it >= 0 } ?: gestureHandler.getPaddings().right
        val actualBottom: Int = bottom?.takeIf { it >= 0 } ?: gestureHandler.getPaddings().bottom
        gestureHandler.setPaddings(MapPaddings(actualLeft, actualTop, actualRight, actualBottom))
    }

    /**
     * setCameraListener loads its listener into the padding manager. setOnMapClickListener and
     * setOnMarkerClickListener register their listeners as the camera manager's move-started and
     * move listeners.
     */
    override fun setCameraListener(listener: PaddingsListener) {
        gestureHandler.load(listener)
    }

    override fun setOnMapClickListener(listener: MapMoveListener) {
        cameraController.setMoveStartedListener(listener)
    }

    override fun setOnMarkerClickListener(listener: RetryListener) {
        cameraController.setMoveListener(listener)
    }

    override fun setOnMapLongClickListener(listener: MapClickListener) {
        // Each call replaces the GoogleMap's previous long-click listener. The Google LatLng is
        // converted to the common type, and the listener's onMapClick is called.
        googleMap.setOnMapLongClickListener { onMapLongClick(listener, it) }
    }

    private fun onMapLongClick(listener: MapClickListener, latLng: LatLng) {
        listener.onMapClick(latLng.toCommonLatLng())
    }
}
