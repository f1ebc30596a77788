/*
 * Drives the map SDK camera from app-level CameraUpdate2 values and passes camera events on to
 * optional app listeners. Every public move turns the update into an absolute CameraPosition
 * through computeTargetPosition and records it in lastUpdate. It then either sets camera.position
 * directly or starts an animated move whose result goes to the private handlers or to the
 * companion's callback helpers. Subscriptions made in init forward the camera's position and state
 * channels to the position, busy and idle listeners. When the paddings manager reports new
 * paddings, the last bounds-based update is applied again. release closes the channel
 * subscriptions and clears the listeners and lastUpdate.
 */
package app.map.camera2

import app.chat.listeners.DismissListener
import app.chat.listeners.MapMoveListener
import app.chat.listeners.PaddingsListener
import app.chat.listeners.RetryListener
import app.common.callback.CompletionListener
import app.common.callback.Releasable
import logging.Logger2
import app.map.camera2.PaddingsManager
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
import app.map4.MapCameraDefaults
import app.map4.MapGeometryConverter
import app.resources3.copyCameraPosition
import app.resources3.toCameraState
import app.resources3.toPadding
import util.Closeables
import ru.alneria.sdk.Duration
import ru.alneria.sdk.map.Camera
import ru.alneria.sdk.map.CameraAnimatedMoveResult
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.CameraState
import ru.alneria.sdk.map.CameraZoomRestrictions
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapGlobal
import ru.alneria.sdk.map.Zoom

/**
 * Keeps no camera state of its own apart from lastUpdate; each position, zoom or restriction read
 * goes to map.camera at the time of the call.
 */
class CameraController(
    private val map: Map,
    private val paddingsManager: PaddingsManager
) : Releasable {

    /**
     * Connections returned by the channel connect calls; release closes each one quietly and then
     * empties the list.
     */
    private val subscriptions = mutableListOf<AutoCloseable>()
    /**
     * Each listener is null until its setter runs, so events that arrive earlier are dropped by
     * the safe calls below.
     */
    private var busyListener: MapMoveListener? = null
    private var positionListener: RetryListener? = null
    private var idleListener: DismissListener? = null

    /**
     * The update most recently passed to moveCamera or to either animate method, with how it was
     * applied; only the paddings listener reads it.
     */
    private var lastUpdate: MapCameraUpdateInfo? = null

    /**
     * Read through map on every access instead of being cached.
     */
    private val camera: Camera
        get() = map.camera

    /**
     * The subscriptions are made at construction, so listeners set later start receiving events at
     * once.
     */
    init {
        // Setup listeners for camera position and state changes
        subscriptions += camera.positionChannel.connect { position ->
            onPositionChanged(position)
        }

        subscriptions += camera.stateChannel.connect { state ->
            onStateChanged(state)
        }

        // Setup listener for padding changes to reapply camera updates
        paddingsManager.load(object : PaddingsListener {
            // A bounds update is applied again because its target depends on
            // paddingsManager.paddings. It goes through moveCamera, so the camera jumps instead of
            // animating, and lastUpdate is replaced by a MOVE record even if the first call
            // animated. Point and zoom updates are left alone because paddings do not enter their
            // target.
            override fun onPaddingsChanged(paddings: MapPaddings) {
                // Reapply the last bounds-based camera update when paddings change
                val lastUpdate = this@CameraController.lastUpdate
                if (lastUpdate != null) {
                    val update = lastUpdate.cameraUpdate
                    if (update != null) {
                        when (update) {
                            is NewLatLngBounds, is NewLatLngBoundsWithSize -> {
                                moveCamera(update)
                            }
                            else -> {}
                        }
                    }
                }
            }

            // Only onPaddingsChanged triggers a re-apply; these intermediate notifications are
            // ignored.
            override fun onPaddingsChanging(paddings: MapPaddings) {
            }
        })
    }

    private fun onPositionChanged(position: CameraPosition) {
        // Runs for every position emission, from animated and direct moves alike; the position
        // value itself is not passed on.
        positionListener?.onRetry()
    }

    private fun onStateChanged(cameraState: CameraState) {
        // BUSY reports a move with true and FREE calls the idle listener; FLY triggers nothing.
        when (cameraState) {
            CameraState.BUSY -> {
                busyListener?.onMapMoved(true)
            }

            CameraState.FLY -> {
            }

            CameraState.FREE -> {
                idleListener?.onDismiss()
            }
        }
    }

    private fun onMoveFinished(cameraMoveResult: CameraAnimatedMoveResult) {
        when (cameraMoveResult) {
            CameraAnimatedMoveResult.FINISHED -> {
                // Camera move finished successfully
            }

            CameraAnimatedMoveResult.CANCELLED_BY_EVENT -> {
                // Camera move was cancelled by an event
            }

            CameraAnimatedMoveResult.CANCELLED_BY_APPLICATION -> {
                // Camera move was cancelled by the application
            }
        }
    }

    /**
     * Error path for animateCameraUpdate only; the error is logged and no caller is told.
     */
    private fun onMoveError(e: Exception) {
        Logger2.logError(e)
    }

    /**
     * Maps each update kind onto a full position. Fields the update does not set keep their
     * current values through copyCameraPosition. For example, a LatLngUpdate changes only the
     * target and keeps zoom, tilt and bearing.
     */
    private fun computeTargetPosition(
        cameraPosition: CameraPosition,
        cameraUpdate: CameraUpdate2
    ): CameraPosition {
        when (cameraUpdate) {
            CameraUpdateNoOp -> {
                return cameraPosition.copyCameraPosition(zoom = cameraPosition.zoom.value + 1f)
            }

            CameraUpdateReset -> {
                return cameraPosition.copyCameraPosition(zoom = cameraPosition.zoom.value + -1f)
            }

            is CameraUpdateZoomTo -> {
                // Sets an absolute zoom and keeps the current target.
                return cameraPosition.copyCameraPosition(zoom = cameraUpdate.zoom)
            }

            is LatLngUpdate -> {
                return cameraPosition.copyCameraPosition(target = cameraUpdate.latLng)
            }

            is NewLatLngZoom -> {
                return cameraPosition.copyCameraPosition(
                    target = cameraUpdate.latLng,
                    zoom = cameraUpdate.zoom
                )
            }

            is NewLatLngZoomBearing -> {
                return cameraPosition.copyCameraPosition(
                    target = cameraUpdate.latLng,
                    bearing = cameraUpdate.bearing.toDouble(),
                    zoom = cameraUpdate.zoom
                )
            }

            is NewLatLng -> {
                // This update carries its own zoom, which is converted with toFloat before it is
                // copied.
                return cameraPosition.copyCameraPosition(
                    target = cameraUpdate.latLng,
                    zoom = cameraUpdate.zoom.toFloat()
                )
            }

            is NewLatLngBounds -> {
                // The update's single padding is added to every side of the manager's paddings.
                // For example, left 40 and padding 16 give 56 on the left, and the same is done
                // for the other sides. calcPosition then fits the bounds inside that padding while
                // keeping the current tilt and bearing.
                val paddings = paddingsManager.paddings
                val padding = cameraUpdate.padding
                val updatedPaddings = MapPaddings(
                    paddings.left + padding,
                    paddings.top + padding,
                    paddings.right + padding,
                    paddings.bottom + padding
                )
                val geometry = MapGeometryConverter.toGeometry(cameraUpdate.latLngBounds)

                return MapGlobal.calcPosition(
                    camera,
                    geometry,
                    null,
                    updatedPaddings.toPadding(),
                    cameraPosition.tilt,
                    cameraPosition.bearing
                )
            }

            is NewLatLngBoundsWithSize -> {
                // Handled the same way as NewLatLngBounds; nothing besides latLngBounds and
                // padding is read from this update.
                val paddings = paddingsManager.paddings
                val padding = cameraUpdate.padding
                val updatedPaddings = MapPaddings(
                    paddings.left + padding,
                    paddings.top + padding,
                    paddings.right + padding,
                    paddings.bottom + padding
                )
                val geometry = MapGeometryConverter.toGeometry(cameraUpdate.latLngBounds)

                return MapGlobal.calcPosition(
                    camera,
                    geometry,
                    null,
                    updatedPaddings.toPadding(),
                    cameraPosition.tilt,
                    cameraPosition.bearing
                )
            }
        }
    }

    /**
     * Animates with the default duration and animation type. The result goes to onMoveFinished and
     * onMoveError, so the caller gets no completion signal.
     */
    fun animateCameraUpdate(update: CameraUpdate2) {
        lastUpdate = MapCameraUpdateInfo(update, CameraUpdateType.ANIMATE)

        val targetPosition = computeTargetPosition(camera.position, update)
        camera.move(
            targetPosition,
            MapCameraDefaults.animationDuration,
            MapCameraDefaults.animationType
        )
            .onComplete(::onMoveFinished, ::onMoveError)
    }

    /**
     * duration is in milliseconds. The optional callback gets onFinish only for FINISHED; both
     * cancellation kinds and any error end in onCancel.
     */
    fun animateCameraUpdateWithDuration(
        update: CameraUpdate2,
        duration: Int,
        callback: CompletionListener?
    ) {
        lastUpdate = MapCameraUpdateInfo(update, CameraUpdateType.ANIMATE)

        val targetPosition = computeTargetPosition(camera.position, update)
        camera.move(
            targetPosition,
            Duration.ofMilliseconds(duration.toLong()),
            MapCameraDefaults.animationType
        )
            .onComplete(
                { result ->
                    CameraController.onAnimationResult(callback, this, result)
                },
                { e ->
                    CameraController.onAnimationError(callback, this, e)
                }
            )
    }


    /**
     * Clearing lastUpdate stops a later paddings change from applying an old bounds update again.
     */
    override fun release() {
        lastUpdate = null
        subscriptions.forEach(Closeables::closeQuietly)
        subscriptions.clear()

        busyListener = null
        positionListener = null
        idleListener = null
    }

    /**
     * Converts the live SDK position into the app's camera model at each call.
     */
    fun getCurrentCamera(): MapCameraPosition {
        return camera.position.toCameraState()
    }

    /**
     * Read from the camera's current zoom restrictions on every access.
     */
    val maxZoom2: Float
        get() = camera.zoomRestrictions.maxZoom.value

    val minZoom2: Float
        get() = camera.zoomRestrictions.minZoom.value

    /**
     * Sets the position without animation or a completion callback; the paddings listener also
     * calls this.
     */
    fun moveCamera(update: CameraUpdate2) {
        lastUpdate = MapCameraUpdateInfo(update, CameraUpdateType.MOVE)

        val targetPosition = computeTargetPosition(camera.position, update)

        // Apply the computed position
        camera.position = targetPosition
    }


    fun setMaxZoom(maxZoom: Float) {
        // Limits the value to 0..20, so 25 becomes 20 and -3 becomes 0. When the clamped value
        // already matches, the restrictions are not reassigned.
        val clampedZoom = maxZoom.coerceIn(0f, 20f)
        if (maxZoom2 == clampedZoom) return

        // Update camera zoom restrictions using SDK
        camera.zoomRestrictions = CameraZoomRestrictions(
            minZoom = Zoom(minZoom2),
            maxZoom = Zoom(clampedZoom)
        )
    }

    /**
     * Each setter keeps a single listener and replaces any earlier one.
     */
    fun setIdleListener(listener: DismissListener) {
        idleListener = listener
    }

    fun setPositionListener(listener: RetryListener) {
        positionListener = listener
    }

    fun setBusyListener(listener: MapMoveListener) {
        busyListener = listener
    }

    private companion object {

        private fun onAnimationResult(
            callback: CompletionListener?,
            controller: CameraController,
            cameraMoveResult: CameraAnimatedMoveResult
        ) {
            // Maps the SDK move result onto the optional two-outcome callback.
            when (cameraMoveResult) {
                CameraAnimatedMoveResult.FINISHED -> {
                    callback?.onFinish()
                }

                CameraAnimatedMoveResult.CANCELLED_BY_EVENT -> {
                    callback?.onCancel()
                }

                CameraAnimatedMoveResult.CANCELLED_BY_APPLICATION -> {
                    callback?.onCancel()
                }
            }
        }

        private fun onAnimationError(
            callback: CompletionListener?,
            controller: CameraController,
            e: Exception
        ) {
            // Logs the error first and then reports it to the caller as a cancellation.
            Logger2.logError(e)
            callback?.onCancel()
        }
    }
}
