/*
 * Adapts the app's CameraUpdate2 model to a GoogleMap camera. Each move or animate call converts
 * the model through toCameraUpdate and records it, with its type, in pendingUpdate. At
 * construction the class subscribes to the paddings Loader. When paddings start changing it stops
 * any running animation. Once they have changed it replays the recorded update, animated ones over
 * 250 ms with no callback, so the camera is positioned against the new padding. The listener
 * setters route GoogleMap camera events to the app's listener interfaces, and release clears the
 * recorded update so later padding changes replay nothing.
 */
package app.map.adapter

import app.chat.listeners.DismissListener
import app.chat.listeners.MapMoveListener
import app.chat.listeners.PaddingsListener
import app.chat.listeners.RetryListener
import app.common.callback.CompletionListener
import app.common.callback.Loader
import app.common.callback.Releasable
import app.map.model.CameraUpdate2
import app.map.model.CameraUpdateNoOp
import app.map.model.CameraUpdateReset
import app.map.model.CameraUpdateType
import app.map.model.ZoomTo as CameraUpdateZoomTo
import app.map.model.LatLngUpdate
import app.map.model.MapCameraPosition
import app.map.model.MapCameraUpdateInfo
import app.map.model.MapPaddings
import app.map.model.NewLatLng
import app.map.model.NewLatLngBounds
import app.map.model.NewLatLngBoundsWithSize
import app.map.model.NewLatLngZoom
import app.map.model.NewLatLngZoomBearing
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import map.google.toCameraState
import map.google.toGoogleLatLng
import tgf.map.base.model.MapLatLngBounds
import tgf.map.googlemaps.model.GoogleLatLngBounds

/**
 * paddingsManager is used only in init to subscribe and is not kept as a field.
 */
internal class CameraManager(
    private val googleMap: GoogleMap,
    paddingsManager: Loader
) : Releasable {

    private var minZoom = 0F
    private var maxZoom = 0F
    /**
     * Holds the last update sent through moveCamera or either animateCamera. It is null until the
     * first such call and again after release. A replay also goes through moveCamera or
     * animateCamera, so it rewrites this field with the same update and the same type.
     */
    private var pendingUpdate: MapCameraUpdateInfo? = null

    init {
        paddingsManager.load(object : PaddingsListener {
            // Re-applies the last camera update once the new paddings are in place.
            override fun onPaddingsChanged(paddings: MapPaddings) {
                pendingUpdate?.run {
                    when (cameraUpdateType) {
                        CameraUpdateType.MOVE -> moveCamera(cameraUpdate)
                        CameraUpdateType.ANIMATE -> animateCamera(cameraUpdate, 250, null)
                    }
                }
            }

            // Runs before the new padding is applied to the map. Any animation still running is
            // halted, and onPaddingsChanged then starts again from the recorded update.
            override fun onPaddingsChanging(paddings: MapPaddings) {
                stopAnimation()
            }
        })

        // Snapshot of the map's zoom range at construction. setMaxZoom compares against maxZoom to
        // skip calls that would not change anything.
        minZoom = googleMap.minZoomLevel
        maxZoom = googleMap.maxZoomLevel
    }

    /**
     * This when returns a value and has no else branch, so every subtype of CameraUpdate2 must be
     * listed; a new subtype will not compile until it is mapped here.
     */
    private fun toCameraUpdate(cameraUpdate: CameraUpdate2): CameraUpdate {
        // The bounds cases reuse the wrapped Google LatLngBounds when the input is a
        // GoogleLatLngBounds, and otherwise build one from its southwest and northeast corners.
        // The WithSize case passes explicit pixel width and height instead of the map view's size.
        // NewLatLng and NewLatLngZoomBearing go through a CameraPosition built from target, zoom
        // and, for the latter, bearing.
        return when (cameraUpdate) {
            CameraUpdateNoOp -> CameraUpdateFactory.zoomIn()
            CameraUpdateReset -> CameraUpdateFactory.zoomOut()
            is CameraUpdateZoomTo -> CameraUpdateFactory.zoomTo(cameraUpdate.zoom)
            is LatLngUpdate -> CameraUpdateFactory.newLatLng(cameraUpdate.latLng.toGoogleLatLng())
            is NewLatLngZoom -> CameraUpdateFactory.newLatLngZoom(
                cameraUpdate.latLng.toGoogleLatLng(),
                cameraUpdate.zoom
            )

            is NewLatLng -> CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(cameraUpdate.latLng.toGoogleLatLng())
                    .zoom(cameraUpdate.zoom)
                    .build()
            )

            is NewLatLngZoomBearing -> CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(cameraUpdate.latLng.toGoogleLatLng())
                    .zoom(cameraUpdate.zoom)
                    .bearing(cameraUpdate.bearing)
                    .build()
            )

            is NewLatLngBounds -> CameraUpdateFactory.newLatLngBounds(
                (cameraUpdate.latLngBounds as? GoogleLatLngBounds)?.bounds
                    ?: LatLngBounds.Builder()
                        .include(cameraUpdate.latLngBounds.southWest.toGoogleLatLng())
                        .include(cameraUpdate.latLngBounds.northEast.toGoogleLatLng())
                        .build(),
                cameraUpdate.padding
            )

            is NewLatLngBoundsWithSize -> CameraUpdateFactory.newLatLngBounds(
                (cameraUpdate.latLngBounds as? GoogleLatLngBounds)?.bounds
                    ?: LatLngBounds.Builder()
                        .include(cameraUpdate.latLngBounds.southWest.toGoogleLatLng())
                        .include(cameraUpdate.latLngBounds.northEast.toGoogleLatLng())
                        .build(),
                cameraUpdate.width,
                cameraUpdate.height,
                cameraUpdate.padding
            )
        }
    }

    /**
     * Records the update as ANIMATE before starting it, so a padding change during the animation
     * replays it. The animation uses the map's default duration.
     */
    fun animateCamera(cameraUpdate: CameraUpdate2) {
        pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
        googleMap.animateCamera(toCameraUpdate(cameraUpdate))
    }

    /**
     * A null listener passes a null callback to the map. Otherwise onFinish and onCancel are
     * forwarded to the app's CompletionListener. Padding replays call this overload with 250 ms
     * and no listener.
     */
    fun animateCamera(
        cameraUpdate: CameraUpdate2,
        durationMs: Int,
        animationCompletionListener: CompletionListener?
    ) {
        pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
        googleMap.animateCamera(
            toCameraUpdate(cameraUpdate),
            durationMs,
            animationCompletionListener?.let {
                object : GoogleMap.CancelableCallback {
                    override fun onFinish() {
                        it.onFinish()
                    }

                    override fun onCancel() {
                        it.onCancel()
                    }
                }
            }
        )
    }

    /**
     * Reads the map's current CameraPosition and converts it with toCameraState.
     */
    fun getCameraPosition2(): MapCameraPosition {
        val position = googleMap.cameraPosition
        return position.toCameraState()
    }

    /**
     * Applies the update at once without animation and records it as MOVE, so padding changes
     * replay it as a move.
     */
    fun moveCamera(cameraUpdate: CameraUpdate2) {
        pendingUpdate = MapCameraUpdateInfo(cameraUpdate, CameraUpdateType.MOVE)
        googleMap.moveCamera(toCameraUpdate(cameraUpdate))
    }

    /**
     * Clamps into the map's supported range and skips the call when the result equals the last
     * applied value. For example, if the map reports 2 to 21, a value of 25 becomes 21. Because
     * maxZoom starts at the map's maximum, that first call sends nothing.
     */
    fun setMaxZoom(value: Float) {
        val newZoom = value.coerceIn(googleMap.minZoomLevel, googleMap.maxZoomLevel)
        if (maxZoom == newZoom) {
            return
        }
        googleMap.setMaxZoomPreference(newZoom)
        maxZoom = newZoom
    }

    /**
     * GoogleMap keeps one idle listener, so this replaces any earlier one. onDismiss fires each
     * time the camera stops moving.
     */
    fun setIdleListener(listener: DismissListener) {
        googleMap.setOnCameraIdleListener {
            listener.onDismiss()
        }
    }

    /**
     * onRetry fires repeatedly while the camera is moving. It replaces any earlier move listener
     * on the map.
     */
    fun setMoveListener(listener: RetryListener) {
        googleMap.setOnCameraMoveListener {
            listener.onRetry()
        }
    }

    /**
     * Passes true only when the move was started by a user gesture. Moves started by the API or by
     * animation report false.
     */
    fun setMoveStartedListener(listener: MapMoveListener) {
        googleMap.setOnCameraMoveStartedListener {
            listener.onMapMoved(it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
        }
    }

    fun stopAnimation() {
        googleMap.stopAnimation()
    }

    override fun release() {
        this.pendingUpdate = null
    }
}
