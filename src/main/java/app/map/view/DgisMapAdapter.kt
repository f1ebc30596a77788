/*
 * Adapts an SDK map and its view to the MapController interface. It wires one MapObjectController
 * into four factory objects, and through them into managers for markers, polylines, polygons and
 * circles, plus camera, padding, view-state and optional location managers. Calls from the app go
 * straight to the matching manager, while press and drag events from the view go to the shared
 * MapObjectController. The paddings manager is shared by the camera manager and the view binder.
 * isReady caches a positive answer until onStop clears it.
 */
package app.map.view

import android.graphics.Bitmap
import app.alneria.manager.DgisCameraManager
import app.alneria.manager.DgisCircleManager
import app.alneria.manager.DgisMarkerManager
import app.alneria.manager.DgisMyLocationManager
import app.alneria.manager.MapPaddingsManager
import app.alneria.manager.MapViewBinder
import app.map.PolygonController as PolygonBinder
import app.map.PolylineController as PolylineBinder
import app.alneria.map.MapDragListener
import app.alneria.map.MapPressListener
import app.alneria.map.MapTapListener
import app.graphics.Anchor2
import app.location2.LocationProvider
import app.map.base.MapController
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
import dispatch.ActionDispatcher
import dispatch.EventDispatcher
import dispatch.LocationDispatcher
import dispatch.NetworkDispatcher
import listeners.CancelFinishListener
import map.MapType
import map.objects.MapObjectController
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.positioning.LocationSource
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds
import ui.map.listener.OnCameraIdleListener
import ui.map.listener.OnCameraMoveStartedListener
import ui.map.listener.OnMapLoadedListener
import ui.map.listener.OnMarkerClickListener
import ui.map.listener.OnPaddingsChangeListener

internal class DgisMapAdapter(
    private val mapView: MapView,
    private val dgisMap: ru.alneria.sdk.map.Map,
    locationProvider: LocationProvider?,
    locationSource: LocationSource?,
    ) : MapController(), MapPressListener, MapTapListener, MapDragListener {


    /**
     * One MapObjectManager and one MapObjectController are shared by all four factories below, so
     * every object kind is created through the same controller that also receives the press and
     * drag events.
     */
    private val mapObjectManager = MapObjectManager(dgisMap)
    private val mapObjectController = MapObjectController(dgisMap, mapObjectManager)
    private val markerFactory = EventDispatcher(mapObjectController)
    private val polylineFactory = LocationDispatcher(mapObjectController)
    private val polygonFactory = NetworkDispatcher(mapObjectController)
    private val circleFactory = ActionDispatcher(mapObjectController)

    /**
     * Created before the camera manager and view binder because both take it as a constructor
     * argument.
     */
    private val cameraPaddings = MapPaddingsManager(dgisMap)
    private val cameraManager = DgisCameraManager(dgisMap, cameraPaddings)
    private val mapStateManager = MapViewBinder(mapView, dgisMap, cameraPaddings)
    private val markerManager = DgisMarkerManager(markerFactory)
    private val polylineManager = PolylineBinder(polylineFactory)
    private val polygonManager = PolygonBinder(polygonFactory)
    private val circleManager = DgisCircleManager(circleFactory)
    /**
     * Location support exists only when both a provider and a source are given; otherwise the
     * field stays null and setMyLocationEnabled returns false.
     */
    private val locationManager: DgisMyLocationManager? = if (locationProvider != null && locationSource != null) {
        DgisMyLocationManager(mapView.context.applicationContext, dgisMap, locationProvider, locationSource)
    } else {
        null
    }

    private val mapType: MapType = MapType._2Gis

    /**
     * Cached result of isReady: set once the visible rect is valid and reset by onStop, so the
     * next isReady call asks the view binder again.
     */
    private var isReadyState = false


    override fun setInitialMaxZoom(initialMaxZoom: Float?) {
        mapView.showApiVersionInCopyrightView = false

        initialMaxZoom?.let {
            setZoom(it)
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
        isReadyState = false
    }

    /**
     * Frees the paddings, camera, view-state, marker, polyline and polygon managers, and the
     * location manager only if it was created.
     */
    override fun onDestroy() {
        cameraPaddings.release()
        cameraManager.release()
        mapStateManager.release()
        locationManager?.release()
        markerManager.release()
        polylineManager.release()
        polygonManager.release()
    }

    /**
     * Every argument except the marker is nullable and passed through unchanged, so the marker
     * manager decides what a null field means.
     */
    override fun updateMarkerParameters(
        marker: MapMarker,
        position: LatLng?,
        rotation: Float?,
        anchor: Anchor2?,
        alpha: Float?,
        icon: Bitmap?,
        zIndex: Int?
    ) {
        markerManager.updateMarker(marker,position,rotation,anchor,alpha,icon,zIndex)
    }

    override fun updatePolylineParameters(polyline: MapPolyline, points: List<LatLng>?, width: Float?, color: Int?) {
        polylineManager.updatePolyline(polyline,points,width,color)
    }


    /**
     * Sets the camera manager's maximum zoom, not the current zoom level.
     */
    fun setZoom(value: Float) {
        cameraManager.setMaxZoom(value)
    }

    /**
     * Merges with the current paddings, so a null side keeps its old value; with paddings (10, 20,
     * 10, 0), setPaddings(null, 50, null, null) stores (10, 50, 10, 0) in the manager the camera
     * manager and view binder were built with.
     */
    override fun setPaddings(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        val paddings = MapPaddings(
            left ?: cameraPaddings.paddings.left,
            top ?: cameraPaddings.paddings.top,
            right ?: cameraPaddings.paddings.right,
            bottom ?: cameraPaddings.paddings.bottom,
        )
        cameraPaddings.paddings = paddings
    }

    override fun setMyLocationEnabled(enabled: Boolean): Boolean {
        // Short-circuits to false when no location manager exists; otherwise returns the manager's
        // own result.
        return locationManager != null && locationManager.setMyLocationEnabled(enabled)
    }

    override fun addOnPaddingsChangeListener(listener: OnPaddingsChangeListener) {
        cameraPaddings.addListener(listener)
    }

    /**
     * A null listener is ignored rather than clearing the one already set; the same holds for the
     * other listener setters below.
     */
    override fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?) {
        listener?.let { cameraManager.setBusyListener(it) }
    }

    override fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        listener?.let { cameraManager.setFreeListener(it) }
    }

    override fun setOnCameraMoveListener(listener: OnMapLoadedListener?) {
        listener?.let { cameraManager.setPositionListener(it) }
    }

    override fun addMarker(markerOptions: MapMarkerOptions): MapMarker {
        return markerManager.addMarker2(markerOptions)
    }

    override fun removeMarker(marker: MapMarker?) {
        marker?.let { markerManager.removeMarker(it) }
    }

    override fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        listener?.let { markerManager.addMarkerClickListener(it) }
    }

    override fun removeCircle(circle: MapOverlay?) {
        circle?.let { circleManager.removeCircle(it) }
    }

    override fun addPolygon(polygonOptions: MapPolygonOptions): MapShape {
        return polygonManager.addPolygon4(polygonOptions)
    }

    override fun removePolygon(polygon: MapShape?) {
        polygon?.let { polygonManager.removePolygon(it) }
    }

    override fun addPolyline(polylineOptions: PolylineOptions2): MapPolyline? {
        return polylineManager.addPolyline(polylineOptions)
    }

    override fun removePolyline(polyline: MapPolyline?) {
        polyline?.let { polylineManager.removePolyline(it) }
    }

    override fun getProjection(): Projection2 = mapStateManager.getCameraProjection()

    override fun getCameraPosition(): MapCameraPosition = cameraManager.cameraPosition

    override fun getLatLngBounds(): MapLatLngBounds = mapStateManager.getVisibleBounds()

    /**
     * Once true, the answer comes from isReadyState without asking the view binder; while false,
     * every call re-checks hasValidVisibleRect and stores the result.
     */
    override fun isReady(): Boolean {
        return isReadyState || mapStateManager.let {
            isReadyState = it.hasValidVisibleRect()
            return@let isReadyState
        }
    }

    /**
     * moveCamera maps to the camera manager's animated move, while setCamera below maps to its
     * immediate moveCamera.
     */
    override fun moveCamera(cameraUpdate: CameraUpdate2) {
        cameraManager.animateCamera(cameraUpdate)
    }

    override fun setCamera(cameraUpdate: CameraUpdate2) {
        cameraManager.moveCamera(cameraUpdate)
    }

    /**
     * Duration and callback are handed to the camera manager as given; the callback may be null.
     */
    override fun animateCamera(
        cameraUpdate: CameraUpdate2,
        duration: Int,
        callback: CancelFinishListener?
    ) {
        cameraManager.animateCameraWithDuration(cameraUpdate,duration,callback)

    }

    override fun onTap(point: ScreenPoint) {

    }

    /**
     * MapViewWrapper registers this adapter for the view's tap, long tap and drag callbacks; press
     * and drag events are forwarded unchanged to the shared MapObjectController.
     */
    override fun onPress(point: ScreenPoint) {
        mapObjectController.onPress(point)
    }

    override fun onDragBegin(data: DragBeginData) {
        mapObjectController.onDragBegin(data)
    }

    override fun onDragMove(point: ScreenPoint) {
        mapObjectController.onDragMove(point)
    }

    override fun onDragEnd() {
        mapObjectController.onDragEnd()
    }
}
