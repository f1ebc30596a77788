/*
 * Abstract map interface: subclasses supply the camera, marker, polygon, polyline and listener
 * operations plus the lifecycle hooks onStart, onStop and onDestroy. The one concrete method,
 * removeMapObject, takes any MapObject2 and routes it to the typed remove call that matches its
 * runtime type. Add methods return nullable results and the four remove methods accept null,
 * leaving the meaning of null to each implementation.
 */
package app.map.base

import android.graphics.Bitmap
import app.graphics.Anchor2
import app.map2.CameraUpdate2
import app.map2.MapCameraPosition
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import app.map2.MapObject2
import app.map2.MapOverlay
import app.map2.MapPolygonOptions
import app.map2.MapPolyline
import app.map2.MapShape
import app.map2.MapPolylineOptions as PolylineOptions2
import app.map2.Projection2
import listeners.CancelFinishListener
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds
import ui.map.listener.OnCameraIdleListener
import ui.map.listener.OnCameraMoveStartedListener
import ui.map.listener.OnMapLoadedListener
import ui.map.listener.OnMarkerClickListener
import ui.map.listener.OnPaddingsChangeListener

abstract class MapController {
   companion object {
      /**
       * A compile-time false constant, so the throwing branch in removeMapObject is never taken
       * and unsupported objects are ignored.
       */
      private const val DEBUG = false
   }

   abstract fun setInitialMaxZoom(initialMaxZoom: Float?)

   abstract fun addMarker(markerOptions: MapMarkerOptions): MapMarker?

   abstract fun addPolygon(polygonOptions: MapPolygonOptions): MapShape?

   abstract fun addPolyline(polylineOptions: PolylineOptions2): MapPolyline?

   abstract fun moveCamera(cameraUpdate: CameraUpdate2)

   /**
    * onMoveFinishCallback defaults to null, so callers may omit it.
    */
   abstract fun animateCamera(
      cameraUpdate: CameraUpdate2,
      durationMs: Int,
      onMoveFinishCallback: CancelFinishListener? = null
   )

   abstract fun onStart()

   abstract fun getCameraPosition(): MapCameraPosition?

   abstract fun isReady(): Boolean

   abstract fun getProjection(): Projection2?

   abstract fun removeCircle(circle: MapOverlay?)

   abstract fun removeMarker(marker: MapMarker?)

   abstract fun removePolygon(polygon: MapShape?)

   abstract fun removePolyline(polyline: MapPolyline?)

   abstract fun setCamera(cameraUpdate: CameraUpdate2)

   abstract fun setMyLocationEnabled(enabled: Boolean): Boolean

   /**
    * Every value after marker defaults to null, so callers can name only the parameters they pass.
    */
   abstract fun updateMarkerParameters(
            marker: MapMarker,
            newPosition: LatLng? = null,
            newRotation: Float? = null,
            newAnchor: Anchor2? = null,
            newAlpha: Float? = null,
            newIcon: Bitmap? = null,
            newZIndex: Int? = null
   )

   abstract fun updatePolylineParameters(
            polyline: MapPolyline,
            points: List<LatLng>? = null,
            width: Float? = null,
            color: Int? = null
   )

   abstract fun setOnCameraIdleListener(listener: OnCameraIdleListener?)

   abstract fun setOnCameraMoveListener(listener: OnMapLoadedListener?)

   abstract fun setOnCameraMoveStartedListener(listener: OnCameraMoveStartedListener?)

   abstract fun addOnPaddingsChangeListener(listener: OnPaddingsChangeListener)

   abstract fun setOnMarkerClickListener(listener: OnMarkerClickListener?)

   /**
    * All four paddings default to null, so a caller can pass a single side by name.
    */
   abstract fun setPaddings(paddingLeft: Int? = null,
                               paddingTop: Int? = null,
                               paddingRight: Int? = null,
                               paddingBottom: Int? = null)

   abstract fun getLatLngBounds(): MapLatLngBounds

   fun removeMapObject(mapObject: MapObject2) {
      // Branches are checked in order, so an object that is both a MapMarker and another listed
      // type is removed as a marker; none of the typed calls runs for an unlisted type.
      when (mapObject) {
         is MapMarker -> {
            removeMarker(mapObject)
         }
         is MapPolyline -> {
            removePolyline(mapObject)
         }
         is MapShape -> {
            removePolygon(mapObject)
         }
         is MapOverlay -> {
            removeCircle(mapObject)
         }
         else -> {
            if (DEBUG) {
               throw NotImplementedError("remove ${mapObject.javaClass} not implemented")
            }
         }
      }
   }

   abstract fun onDestroy()

   abstract fun onStop()
}
