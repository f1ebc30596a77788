/*
 * Adapts an SDK map instance to the MapController contract by building a set of helpers once, at
 * construction, and forwarding each call to one of them. A single MapObjectController, built over
 * the SDK object manager, is shared by the marker, polyline, polygon and circle collection
 * managers, and it also receives press and drag gestures. A single PaddingsManager is shared by
 * CameraController and MapVisibilityController, so camera moves and screen projections use the
 * same paddings. Taps are turned into coordinates through the projection and passed to whichever
 * listener setOnMapLongClickListener stored. clear releases the viewport, camera, projection and
 * location helpers and the marker, polyline and polygon controllers.
 */
package app.map.dgis

import android.graphics.Bitmap
import app.alneria.map.MapDragListener
import app.alneria.map.MapPressListener
import app.alneria.map.MapTapListener
import app.resources3.toPoint
import app.common.callback.CompletionListener
import app.registry.CircleCollectionManager
import app.registry.MarkerCollectionManager
import app.registry.PolygonCollectionManager
import app.registry.PolylineCollectionManager
import app.map.camera2.CameraController
import app.map.adapter.CircleManager as CircleOverlay
import app.map.camera2.MapVisibilityController
import app.map.camera2.MarkerOverlay
import app.map.camera2.MyLocationController
import app.map.camera2.PaddingsManager
import app.map.adapter.PolygonManager as PolygonCollectionController
import app.map.adapter.PolylineManager as PolylineCollectionController
import app.graphics.Anchor2
import app.chat.listeners.DismissListener as CameraIdleListener
import app.chat.listeners.RetryListener as CameraPositionListener
import app.chat.listeners.MapClickListener
import app.chat.listeners.MapMoveListener
import app.chat.listeners.MarkerClickListener
import app.chat.listeners.PaddingsListener
import location4.LocationProvider
import mapcore.MapController
import map.view.MapProvider
import app.map.model.CameraUpdate2
import app.map.model.MapInteractive
import app.map.model.MapMarkerOptions
import app.map.model.MapOverlay
import app.map.model.MapPaddings
import app.map.model.MapPolygonOptions
import app.map.model.MapPolylineOptions
import app.map.model.MapPositioned
import app.map.model.PolygonOptionsSetter
import app.map.model.Projection2
import app.map.MapObjectController
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.positioning.LocationSource
import tgf.core.common.map.LatLng

/**
 * Implementing the press, tap and drag listener interfaces lets DgisMapView register this one
 * instance as the view's tap, long-tap and drag callback.
 */
class DgisMap(
    private val mapView: MapView,
    private val dgisMap: ru.alneria.sdk.map.Map,
    locationProvider: LocationProvider?,
    locationSource: LocationSource?
): MapController(), MapPressListener, MapTapListener, MapDragListener {

    private val mapType = MapProvider._2Gis

    /**
     * The object manager is bound to dgisMap, and gestureHandler wraps it, so objects and gestures
     * are handled against the same map.
     */
    private val objectManager = ru.alneria.sdk.map.MapObjectManager(dgisMap)
    private val gestureHandler = MapObjectController(dgisMap, objectManager)

    /**
     * All four collection managers share gestureHandler, so objects added through any of them are
     * tracked by the controller that also receives presses and drags.
     */
    private val markerManager = MarkerCollectionManager(gestureHandler)
    private val polylineManager = PolylineCollectionManager(gestureHandler)
    private val polygonManager = PolygonCollectionManager(gestureHandler)
    private val circleManager = CircleCollectionManager(gestureHandler)

    /**
     * viewport is passed to both the camera controller and the projection helper, so a padding
     * change affects camera targets and visible-area calculations alike.
     */
    private val viewport = PaddingsManager(dgisMap)
    private val cameraController = CameraController(dgisMap, viewport)
    private val projectionHelper = MapVisibilityController(mapView, dgisMap, viewport)

    private val markerController = MarkerOverlay(markerManager)
    private val polylineController = PolylineCollectionController(polylineManager)
    private val polygonController = PolygonCollectionController(polygonManager)
    private val circleController = CircleOverlay(circleManager)
    /**
     * The location controller is created only when both a provider and a source are given;
     * otherwise it stays null and setMyLocationEnabled reports false.
     */
    private val locationController = if (locationProvider != null && locationSource != null) {
        MyLocationController(mapView.context.applicationContext, dgisMap, locationProvider, locationSource)
    } else {
        null
    }

    /**
     * tapListener stays null until setOnMapLongClickListener is called, and until then onTap does
     * nothing.
     */
    private var tapListener: MapClickListener? = null

    override fun onCreate() {
        // do nothing
    }

    override fun updateMarker(
        marker: MapPositioned,
        latLng: LatLng?,
        angle: Float?,
        anchor: Anchor2?,
        alpha: Float?,
        iconBitmap: Bitmap?,
        zIndex: Int?
    ) {
        markerController.updateMarker(marker, latLng, angle, anchor, alpha, iconBitmap, zIndex)
    }

    override fun updatePolyline(polyline: PolygonOptionsSetter, points: List<LatLng>?, dimension: Float?, color: Int?) {
        polylineController.updatePolyline(polyline, points, dimension, color)
    }

    override fun onDestroy() {
        // Resetting fitted makes the next isMyLocationEnabled call ask the projection helper again
        // instead of returning the cached true.
        fitted = false
    }

    override fun onTap(position: ScreenPoint) {
        // onTap returns without notifying anyone when no listener is set, or when the projection
        // gives null for the tapped screen point.
        val listener = tapListener ?: return
        val coordinates = getProjection().fromScreenLocation2(position.toPoint()) ?: return
        listener.onMapClick(coordinates)
    }

    override fun setCamera(update: CameraUpdate2) {
        cameraController.moveCamera(update)
    }

    override fun getCamera() = cameraController.getCurrentCamera()

    override fun getProjection(): Projection2 {
        return projectionHelper.projection2
    }

    override fun setCameraListener(listener: PaddingsListener) {
        viewport.load(listener)
    }

    override fun addMarker(options: MapMarkerOptions): MapPositioned {
        return markerController.addMarker2(options)
    }

    override fun addPolygon(options: MapPolygonOptions): MapInteractive {
        return polygonController.addPolygon4(options)
    }

    override fun addPolyline(options: MapPolylineOptions): PolygonOptionsSetter {
        return polylineController.addPolyline(options)
    }

    override fun moveCamera(update: CameraUpdate2) {
        cameraController.animateCameraUpdate(update)
    }

    /**
     * Each null side keeps its current padding; for example, with current paddings (8, 8, 8, 8),
     * the call setPaddings(null, 20, null, null) produces (8, 20, 8, 8).
     */
    override fun setPaddings(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        viewport.setPaddings(MapPaddings(
            left ?: viewport.paddings.left,
            top ?: viewport.paddings.top,
            right ?: viewport.paddings.right,
            bottom ?: viewport.paddings.bottom
        ))
    }

    /**
     * Presses go to gestureHandler, not to tapListener, so map objects can react to them.
     */
    override fun onPress(position: ScreenPoint) {
        gestureHandler.accept(position)
    }

    override fun getVisibleBounds() = projectionHelper.visibleBounds

    override fun animateCamera(update: CameraUpdate2, duration: Int, callback: CompletionListener?) {
        cameraController.animateCameraUpdateWithDuration(update, duration, callback)
    }

    /**
     * Once this flag is true it stays true until onDestroy; a false value is rechecked on every
     * call.
     */
    private var fitted = false

    /**
     * The result is true when a visible area was found earlier, or when projectionHelper reports
     * one now.
     */
    override fun isMyLocationEnabled(): Boolean {
        if (fitted) return true
        fitted = projectionHelper.hasVisibleArea()
        return fitted
    }

    fun setMaxZoom(value: Float) {
        cameraController.setMaxZoom(value)
    }

    /**
     * Each setter below hands its listener to the helper that fires it: the move listener to the
     * camera controller's busy slot, the idle and position listeners to the camera controller, and
     * the marker-click listener to the marker controller.
     */
    override fun setOnMapClickListener(listener: MapMoveListener) {
        cameraController.setBusyListener(listener)
    }

    override fun setOnCameraMoveListener(listener: CameraIdleListener) {
        cameraController.setIdleListener(listener)
    }

    override fun setOnMarkerClickListener(listener: CameraPositionListener) {
        cameraController.setPositionListener(listener)
    }

    override fun setOnCameraChangeListener(listener: MarkerClickListener) {
        markerController.addMarkerListener(listener)
    }

    override fun setMyLocationEnabled(isMyLocationEnabled: Boolean): Boolean {
        // Short-circuits to false when no location controller exists; otherwise the result is
        // whatever setEnabled returns.
        return locationController != null && locationController.setEnabled(isMyLocationEnabled)
    }

    /**
     * Releases the viewport before the camera and projection helpers that were built on it, and
     * then releases the overlay controllers.
     */
    override fun clear() {
        viewport.release()
        cameraController.release()
        projectionHelper.release()
        locationController?.release()
        markerController.release()
        polylineController.release()
        polygonController.release()
    }

    override fun drawCircle(overlay: MapOverlay) {
        circleController.addCircle(overlay)
    }

    /**
     * This call removes the given marker through markerController; the two methods after it do the
     * same for polygons and polylines.
     */
    override fun drawMarker(marker: MapPositioned) {
        markerController.removeMarker(marker)
    }

    override fun drawPolygon(polygon: MapInteractive) {
        polygonController.removePolygon(polygon)
    }

    override fun drawPolyline(polyline: PolygonOptionsSetter) {
        polylineController.removePolyline(polyline)
    }

    override fun setOnMapLongClickListener(listener: MapClickListener) {
        tapListener = listener
    }

    override fun setInitialMaxZoom(maxZoom: Float?) {
        mapView.showApiVersionInCopyrightView = false
        if (maxZoom == null) return
        setMaxZoom(maxZoom)
    }

    override fun onDragBegin(dragBeginData: DragBeginData) {
        gestureHandler.onDragBegin(dragBeginData)
    }

    override fun onDragEnd() {
        gestureHandler.onDragEnd()
    }

    override fun onDragMove(screenPoint: ScreenPoint) {
        gestureHandler.onDragMove(screenPoint)
    }

}
