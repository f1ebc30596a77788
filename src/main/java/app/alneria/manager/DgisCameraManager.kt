/*
 * Connects the app's camera commands to the map SDK camera. Each update is turned into an SDK
 * camera position and then applied either at once or with an animation. The last update and how it
 * was applied are remembered; when the map paddings change, a remembered bounds-based update is
 * applied again instantly so the fitted area honours the new paddings. Position and state events
 * from the SDK camera channels are passed on to up to three app listeners. The channel
 * subscriptions opened in init stay open until release closes them and clears the listeners.
 */
package app.alneria.manager

import app.alneria.map.toCameraState
import app.alneria.map.toPadding
import app.alneria.map.withOverrides
import app.map.geometry.MapAnimationDefaults
import app.map.geometry.MapGeometryMapper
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
import listeners.CancelFinishListener
import listeners.Releasable
import logging.Logger
import ru.alneria.sdk.Duration
import ru.alneria.sdk.map.Camera
import ru.alneria.sdk.map.CameraAnimatedMoveResult
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.CameraState
import ru.alneria.sdk.map.CameraZoomRestrictions
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.Zoom
import ru.alneria.sdk.map.calcPosition
import ui.map.listener.OnCameraIdleListener
import ui.map.listener.OnCameraMoveStartedListener
import ui.map.listener.OnMapLoadedListener
import ui.map.listener.OnPaddingsChangeListener
import util.Closeables

class DgisCameraManager(
    private val dgisMap: Map,
    private val paddingsManager: MapPaddingsManager
) : Releasable {
    /**
     * Read from the map on every access, never cached.
     */
    private val camera: Camera
        get() = dgisMap.camera

    /**
     * Converted afresh from the SDK camera position on every read.
     */
    val cameraPosition: MapCameraPosition
        get() = camera.position.toCameraState()

    /**
     * setMaxZoom reads minZoom2 so that it can rebuild the zoom restrictions without changing the
     * lower bound.
     */
    val maxZoom2: Float
        get() = camera.zoomRestrictions.maxZoom.value

    val minZoom2: Float
        get() = camera.zoomRestrictions.minZoom.value

    private var busyListener: OnCameraMoveStartedListener? = null
    private var positionListener: OnMapLoadedListener? = null
    private var freeListener: OnCameraIdleListener? = null
    /**
     * Holds the channel connections opened in init; release closes each one and then empties the
     * list.
     */
    private val subscriptions: MutableList<AutoCloseable> = ArrayList()
    /**
     * Set by moveCamera, animateCamera and animateCameraWithDuration and cleared by release; the
     * paddings listener reads it.
     */
    private var lastCameraUpdate: CameraUpdateInfo? = null


    init {
        // Every position change fires positionListener. The state channel drives the busy and idle
        // listeners.
        subscriptions.add(camera.positionChannel.connect { onPositionChanged(it) })
        subscriptions.add(camera.stateChannel.connect { onCameraStateChanged(it) })
        paddingsManager.addListener(object : OnPaddingsChangeListener {
            override fun onPaddingsChanged(paddings: MapPaddings) {
                // Nothing is reapplied before the first camera update or after release has cleared
                // the stored update.
                val update = lastCameraUpdate?.cameraUpdate ?: return
                // Bounds-based updates depend on the paddings, so they are reapplied
                when (update) {
                    is NewLatLngBounds,
                    is NewLatLngBoundsWithSize -> {
                        // A bounds update is reapplied through moveCamera even if it was first
                        // animated, so the camera jumps. This also records the update again, now
                        // with type MOVE.
                        moveCamera(update)
                    }
                    else -> {}
                }
            }

            override fun onPaddingsChangeFinished(paddings: MapPaddings) {
            }
        })
    }

    /**
     * The new position is ignored; the listener only learns that a change happened.
     */
    private fun onPositionChanged(cameraPosition: CameraPosition) {
        positionListener?.onMapLoaded()
    }

    /**
     * BUSY reports a move start with true and FREE reports idle. FLY produces no callback.
     */
    private fun onCameraStateChanged(cameraState: CameraState) {
        when (cameraState) {
            CameraState.BUSY -> busyListener?.onCameraMoveStarted(true)
            CameraState.FLY -> {
            }

            CameraState.FREE -> freeListener?.onCameraIdle()
        }
    }

    /**
     * Only computes the target position and never moves the camera. Every branch starts from the
     * given current position and overrides only the fields that the update supplies.
     */
    private fun applyCameraUpdate(cameraPosition: CameraPosition, cameraUpdate: CameraUpdate2) : CameraPosition {
        return when (cameraUpdate) {
            CameraUpdateCancel -> {
                // Zooms in one level. From zoom 12 the result is 13; this code does not clamp it
                // to the zoom restrictions.
                cameraPosition.withOverrides(zoom = cameraPosition.zoom.value + 1)
            }

            CameraUpdateReset -> {
                // Zooms out one level, so zoom 12 becomes 11, again with no clamping here.
                cameraPosition.withOverrides(zoom = cameraPosition.zoom.value - 1)
            }

            is CameraUpdateZoomTo -> {
                cameraPosition.withOverrides(zoom = cameraUpdate.zoom)
            }

            is CenterCamera -> {
                cameraPosition.withOverrides(target = cameraUpdate.latLng)
            }

            is NewLatLngZoom -> {
                cameraPosition.withOverrides(target = cameraUpdate.latLng, zoom = cameraUpdate.zoom)
            }

            is NewLatLngZoomBearing -> {
                // Bearing is widened to Double for the SDK position; target and zoom are replaced
                // as well.
                cameraPosition.withOverrides(
                    target = cameraUpdate.latLng,
                    zoom = cameraUpdate.zoom,
                    bearing = cameraUpdate.bearing.toDouble()
                )

            }

            is CameraUpdateStub -> {
                cameraPosition.withOverrides(
                    target = cameraUpdate.getLatLng(),
                    zoom = cameraUpdate.getZoom()
                )
            }

            is NewLatLngBounds -> {
                // The update's single padding value is added to each side of the map's current
                // paddings. With map paddings of left 10 and top 50 and an update padding of 20,
                // the screen area is inset by 30 on the left and 70 at the top.
                val padding = cameraUpdate.padding
                val mapPadding = paddingsManager.paddings
                val calculatedPadding = MapPaddings(
                    left = mapPadding.left + padding,
                    top = mapPadding.top + padding,
                    right = mapPadding.right + padding,
                    bottom = mapPadding.bottom + padding
                )

                // The SDK picks the target and zoom that fit the bounds inside the padded screen
                // area. Tilt and bearing are kept from the current position.
                calcPosition(
                    camera = this.camera,
                    geometry = MapGeometryMapper.toGeometry(cameraUpdate.latLngBounds),
                    screenArea = calculatedPadding.toPadding(),
                    tilt = cameraPosition.tilt,
                    bearing = cameraPosition.bearing
                )
            }

            is NewLatLngBoundsWithSize -> {
                // Computed exactly as in the NewLatLngBounds branch.
                val padding = cameraUpdate.padding
                val mapPadding = paddingsManager.paddings
                val calculatedPadding = MapPaddings(
                    left = mapPadding.left + padding,
                    top = mapPadding.top + padding,
                    right = mapPadding.right + padding,
                    bottom = mapPadding.bottom + padding
                )

                calcPosition(
                    camera = this.camera,
                    geometry = MapGeometryMapper.toGeometry(cameraUpdate.latLngBounds),
                    screenArea = calculatedPadding.toPadding(),
                    tilt = cameraPosition.tilt,
                    bearing = cameraPosition.bearing
                )
            }
        }
    }


    /**
     * The target is computed from the position at call time. The default duration and animation
     * type are used, no outcome is reported back, and errors are only logged.
     */
    fun animateCamera(cameraUpdate: CameraUpdate2) {
        lastCameraUpdate = CameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
        val cameraPosition = applyCameraUpdate(camera.position, cameraUpdate)
        camera.move(
            cameraPosition,
            MapAnimationDefaults.duration,
            MapAnimationDefaults.animationType
        ).onComplete(
            { result: CameraAnimatedMoveResult ->
                when (result) {
                    CameraAnimatedMoveResult.FINISHED -> {
                    }

                    CameraAnimatedMoveResult.CANCELLED_BY_EVENT,
                    CameraAnimatedMoveResult.CANCELLED_BY_APPLICATION -> {
                    }
                }
            },
            { e: Exception ->
                Logger.logError(e)
            }
        )
    }

    /**
     * closeQuietly lets every subscription be closed even if one of them fails. Clearing the
     * listeners afterwards stops any further callbacks.
     */
    override fun release() {
        lastCameraUpdate = null
        subscriptions.forEach { closeable ->
            Closeables.closeQuietly(closeable)
        }
        subscriptions.clear()
        busyListener = null
        positionListener = null
        freeListener = null
    }

    /**
     * Assigns the computed position directly, with no animation, and records the update as a MOVE.
     */
    fun moveCamera(cameraUpdate: CameraUpdate2) {
        lastCameraUpdate = CameraUpdateInfo(cameraUpdate, CameraUpdateType.MOVE)
        val updateCamera = applyCameraUpdate(camera.position, cameraUpdate)
        camera.position = updateCamera
    }

    /**
     * Clamps the value to the range 0 to 20, so 25 becomes 20 and -1 becomes 0. When the clamped
     * value already equals the current maximum, nothing is assigned.
     */
    fun setMaxZoom(value: Float) {
        val maxZoom = value.coerceIn(0.0f, 20.0f)
        if (maxZoom2 == maxZoom) {
            return
        }
        camera.zoomRestrictions =
            CameraZoomRestrictions(
                minZoom = Zoom(minZoom2),
                maxZoom = Zoom(maxZoom)
            )
    }

    /**
     * Each setter replaces any earlier listener, so there is only one listener of each kind.
     */
    fun setFreeListener(listener: OnCameraIdleListener) {
        this.freeListener = listener
    }

    fun setPositionListener(listener: OnMapLoadedListener) {
        positionListener = listener
    }

    fun setBusyListener(listener: OnCameraMoveStartedListener) {
        busyListener = listener
    }

    /**
     * Works like animateCamera but takes the duration in milliseconds, so 300 becomes a 300 ms
     * move, and reports the outcome to an optional callback.
     */
    fun animateCameraWithDuration(
        cameraUpdate: CameraUpdate2,
        duration: Int,
        callback: CancelFinishListener?
    ) {
        lastCameraUpdate = CameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
        val cameraPosition = applyCameraUpdate(camera.position, cameraUpdate)
        camera.move(
            cameraPosition,
            Duration.ofMilliseconds(duration.toLong()),
            MapAnimationDefaults.animationType
        )
            .onComplete(
                { cameraMoveResult: CameraAnimatedMoveResult ->
                    when (cameraMoveResult) {
                        CameraAnimatedMoveResult.FINISHED -> {
                            // onFinish is called only when the animation runs to its end.
                            callback?.onFinish()
                        }

                        CameraAnimatedMoveResult.CANCELLED_BY_EVENT,
                        CameraAnimatedMoveResult.CANCELLED_BY_APPLICATION -> {
                            // Both kinds of cancellation are reported the same way, through
                            // onCancel.
                            callback?.onCancel()
                        }
                    }
                },
                { e: Exception ->
                    Logger.logError(e)
                    // A failed move also ends with onCancel, so the callback hears about it as
                    // well as the log.
                    callback?.onCancel()
                }
            )
    }
}
