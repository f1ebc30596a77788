/*
 * Converts the app's camera update types into Google Maps camera updates and applies them, while
 * keeping the last one requested so it can be replayed. Each animate or move call stores a
 * CameraUpdateInfo in pendingUpdate before it hands the converted update to GoogleMap. A listener
 * registered with the paddings manager in init handles padding changes in two steps. It first
 * stops any running animation, and after the new padding is set it re-runs the stored update,
 * animating over 250 ms if the original call animated. release clears the stored update, so later
 * padding changes replay nothing.
 */
package app.map

import app.map.util.toCameraState
import app.map.util.toGoogleLatLng
import app.map2.CameraUpdate2
import app.map2.CameraUpdateCancel
import app.map2.MapCameraUpdateInfo as CameraUpdateInfo
import app.map2.CameraUpdateReset
import app.map2.CameraUpdateStub
import app.map2.CameraUpdateType
import app.map2.ZoomTo as CameraUpdateZoomTo
import app.map2.CenterCamera
import app.map2.MapCameraPosition
import app.map2.MapPaddings
import app.map2.NewLatLngBounds
import app.map2.NewLatLngBoundsWithSize
import app.map2.NewLatLngZoom
import app.map2.NewLatLngZoomBearing
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import listeners.CancelFinishListener
import listeners.ListenerReleasable
import listeners.Releasable
import tgf.map.googlemaps.model.GoogleLatLngBounds
import ui.map.listener.OnCameraIdleListener
import ui.map.listener.OnCameraMoveStartedListener
import ui.map.listener.OnMapLoadedListener
import ui.map.listener.OnPaddingsChangeListener

internal class CameraManager(private val googleMap: GoogleMap, paddingsManager: ListenerReleasable) : Releasable {
  init {
    paddingsManager.addListener(object : OnPaddingsChangeListener {
      // Re-applies the last camera update so that it respects the new paddings.
      override fun onPaddingsChanged(paddings: MapPaddings) {
        // Nothing is replayed before the first animate or move call, or after release has cleared
        // the stored update.
        val cameraUpdateInfo = this@CameraManager.pendingUpdate ?: return
        val cameraUpdate = cameraUpdateInfo.cameraUpdate
        when (cameraUpdateInfo.cameraUpdateType) {
          // The replay animates over a fixed 250 ms with no callback, so the original caller's
          // CancelFinishListener hears nothing of it; calling animateCamera or moveCamera again
          // also stores the same update once more.
          CameraUpdateType.ANIMATE -> animateCamera(cameraUpdate, 250, null)
          CameraUpdateType.MOVE -> moveCamera(cameraUpdate)
        }
      }

      // The paddings manager calls this before it changes the map padding, so an animation still
      // running under the old padding stops before the replay begins.
      override fun onPaddingsChangeFinished(paddings: MapPaddings) {
        stopAnimation()
      }
    })
  }

  /**
   * Holds the last update requested through animateCamera or moveCamera and how it was applied;
   * null until the first such call and after release.
   */
  private var pendingUpdate: CameraUpdateInfo? = null

  private var minZoom = googleMap.minZoomLevel
  private var maxZoom = googleMap.maxZoomLevel

  /**
   * Picks the Google factory call by the update's concrete type; any type not matched here throws
   * NoWhenBranchMatchedException.
   */
  private fun toCameraUpdate(cameraUpdate: CameraUpdate2): CameraUpdate {
    return when {
      (cameraUpdate == CameraUpdateCancel) -> CameraUpdateFactory.zoomIn()
      (cameraUpdate == CameraUpdateReset) -> CameraUpdateFactory.zoomOut()
      (cameraUpdate is CameraUpdateZoomTo) -> CameraUpdateFactory.zoomTo(cameraUpdate.zoom)
      (cameraUpdate is CenterCamera) -> CameraUpdateFactory.newLatLng(cameraUpdate.latLng.toGoogleLatLng())
      (cameraUpdate is NewLatLngZoom) -> CameraUpdateFactory.newLatLngZoom(cameraUpdate.latLng.toGoogleLatLng(), cameraUpdate.zoom)
      (cameraUpdate is CameraUpdateStub) -> CameraUpdateFactory.newCameraPosition(
              CameraPosition.Builder()
              .target(cameraUpdate.getLatLng().toGoogleLatLng())
              .zoom(cameraUpdate.getZoom())
              .build())
      (cameraUpdate is NewLatLngZoomBearing) -> CameraUpdateFactory.newCameraPosition(
              CameraPosition.Builder()
              .target(cameraUpdate.latLng.toGoogleLatLng())
              .zoom(cameraUpdate.zoom)
              .bearing(cameraUpdate.bearing)
              .build())
      (cameraUpdate is NewLatLngBounds) -> {
        // Bounds that already wrap Google bounds are reused as they are; other bounds are rebuilt
        // from their north-east and south-west corners, and the builder grows these into the
        // smallest box that holds both.
        val googleLatLngBounds = when (val bounds = cameraUpdate.latLngBounds) {
          is GoogleLatLngBounds -> bounds.bounds
          else -> LatLngBounds.Builder()
                  .include(bounds.northEast.toGoogleLatLng())
                  .include(bounds.southWest.toGoogleLatLng())
                  .build()
        }
        // This overload fits the bounds to the map view's own size, with padding in pixels.
        CameraUpdateFactory.newLatLngBounds(googleLatLngBounds, cameraUpdate.padding)
      }
      (cameraUpdate is NewLatLngBoundsWithSize) -> {
        val googleLatLngBounds = when (val bounds = cameraUpdate.latLngBounds) {
          is GoogleLatLngBounds -> bounds.bounds
          else -> LatLngBounds.Builder()
                  .include(bounds.northEast.toGoogleLatLng())
                  .include(bounds.southWest.toGoogleLatLng())
                  .build()
        }
        // Width and height give the box to fit into in place of the map view's size.
        CameraUpdateFactory.newLatLngBounds(googleLatLngBounds, cameraUpdate.width, cameraUpdate.height, cameraUpdate.padding)
      }
      else -> throw NoWhenBranchMatchedException()
    }
  }

  /**
   * Reads GoogleMap's current camera position and converts it to the app's MapCameraPosition.
   */
  fun getCameraPosition2(): MapCameraPosition = googleMap.cameraPosition.toCameraState()

  /**
   * The update is stored before the map call, so a padding change during the animation replays the
   * same target.
   */
  fun animateCamera(cameraUpdate: CameraUpdate2) {
    pendingUpdate = CameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
    googleMap.animateCamera(toCameraUpdate(cameraUpdate))
  }

  fun animateCamera(cameraUpdate: CameraUpdate2, duration: Int, callback: CancelFinishListener?) {
    pendingUpdate = CameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
    // The listener is wrapped in a Google CancelableCallback only when one is given; a null
    // callback passes null.
    googleMap.animateCamera(toCameraUpdate(cameraUpdate), duration, callback?.let { AnimateCallback(it) })
  }

  fun moveCamera(cameraUpdate: CameraUpdate2) {
    // Stored as MOVE, so a padding change replays it instantly and does not animate it.
    pendingUpdate = CameraUpdateInfo(cameraUpdate, CameraUpdateType.MOVE)
    googleMap.moveCamera(toCameraUpdate(cameraUpdate))
  }

  /**
   * The value is clamped to the range GoogleMap reports. For example, with a range of 2 to 21 a
   * request of 25 becomes 21. The preference is sent to the map only when the clamped value
   * differs from the cached maxZoom, which starts as the map's own maximum.
   */
  fun setMaxZoom(value: Float) {
    val nextZoom = value.coerceIn(googleMap.minZoomLevel, googleMap.maxZoomLevel)
    if (maxZoom == nextZoom) return
    googleMap.setMaxZoomPreference(nextZoom)
    maxZoom = nextZoom
  }

  fun setCameraIdleListener(listener: OnCameraIdleListener) {
    googleMap.setOnCameraIdleListener { listener.onCameraIdle() }
  }

  fun setCameraMoveListener(listener: OnMapLoadedListener) {
    googleMap.setOnCameraMoveListener { listener.onMapLoaded() }
  }

  fun setCameraMoveStartedListener(listener: OnCameraMoveStartedListener) {
    // The flag passed on is true only when the map reports that a user gesture started the move;
    // any other reason gives false.
    googleMap.setOnCameraMoveStartedListener { listener.onCameraMoveStarted(it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) }
  }

  fun stopAnimation() {
    googleMap.stopAnimation()
  }

  override fun release() {
    // After this, padding changes find no update to replay.
    pendingUpdate = null
  }

  /**
   * Passes Google's cancel and finish notifications straight through to the app listener.
   */
  private class AnimateCallback(val cancelFinishListener: CancelFinishListener) : GoogleMap.CancelableCallback {
    override fun onCancel() {
      cancelFinishListener.onCancel()
    }

    override fun onFinish() {
      cancelFinishListener.onFinish()
    }
  }
}
