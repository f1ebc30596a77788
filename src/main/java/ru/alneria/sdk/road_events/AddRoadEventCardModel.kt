/*
 * Holds the add-road-event card's form state as observable channels and submits it through the
 * road event manager. Views write through the on-prefixed methods, read the derived channels, and
 * receive the outcome on resultChannel. Camera subscriptions keep the marker's screen position in
 * step with the map. close must be called to cancel pending sends and release the camera.
 */
package ru.alneria.sdk.road_events

import java.util.EnumSet

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.alneria.sdk.Channel
import ru.alneria.sdk.MutableChannel
import ru.alneria.sdk.MutableStatefulChannel
import ru.alneria.sdk.ScreenSize
import ru.alneria.sdk.StatefulChannel
import ru.alneria.sdk.await
import ru.alneria.sdk.map
import ru.alneria.sdk.mapChannels
import ru.alneria.sdk.map.CameraPositionPoint
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.Padding
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.platform.DirectUiThreadExecutor

class AddRoadEventCardModel internal constructor(
    private val roadEventManager: RoadEventManager,
    private val map: Map
) : AutoCloseable {
    /**
     * Starts as ACCIDENT, which canSendChannel accepts without a description, so a fresh card can
     * be sent at once.
     */
    private val _eventTypeChannel = MutableStatefulChannel(RoadEventType.ACCIDENT)
    val eventTypeChannel: StatefulChannel<RoadEventType> = _eventTypeChannel

    /**
     * Starts empty; each lane click toggles that lane in or out.
     */
    private val _lanesChannel = MutableStatefulChannel(EnumSet.noneOf(Lane::class.java))
    val lanesChannel: StatefulChannel<EnumSet<Lane>> = _lanesChannel

    /**
     * True only for accidents, road works and other events.
     */
    val canSelectLanesChannel: StatefulChannel<Boolean> = eventTypeChannel.map {
        it == RoadEventType.ACCIDENT
                || it == RoadEventType.ROAD_WORKS
                || it == RoadEventType.OTHER
    }

    private val _descriptionChannel = MutableStatefulChannel("")
    val descriptionChannel: StatefulChannel<String> = _descriptionChannel

    private val _markerPositionChannel = MutableStatefulChannel(ScreenPoint(0.0f, 0.0f))
    val markerPositionChannel: StatefulChannel<ScreenPoint> = _markerPositionChannel

    /**
     * Recomputed when the type or the description changes. For example, COMMENT with an empty
     * description gives false, while CAMERA with no text gives true.
     */
    val canSendChannel: StatefulChannel<Boolean> =
        eventTypeChannel.mapChannels(descriptionChannel) { type, description ->
            when (type) {
                RoadEventType.COMMENT, RoadEventType.OTHER, RoadEventType.ROAD_RESTRICTION -> {
                    description.isNotEmpty()
                }
                else -> true
            }
        }

    /**
     * Holds no current value; each completed send emits one result.
     */
    private val _resultChannel = MutableChannel<AddEventResult>()
    val resultChannel: Channel<AddEventResult> = _resultChannel

    /**
     * Sends run on the main thread and are all cancelled together by close.
     */
    private val coroutineScope = MainScope()

    private val closeables: MutableList<AutoCloseable> = mutableListOf()

    init {
        // The camera goes into closeables first, so close releases it before its three
        // subscriptions. Each callback takes the changed value and reads the other two from the
        // camera at call time.
        val camera = map.camera
        closeables.add(camera)
        closeables.add(camera.sizeChannel.connect(DirectUiThreadExecutor) {
            updateMarkerPosition(it, camera.positionPoint, camera.padding)
        })
        closeables.add(camera.paddingChannel.connect(DirectUiThreadExecutor) {
            updateMarkerPosition(camera.size, camera.positionPoint, it)
        })
        closeables.add(camera.positionPointChannel.connect(DirectUiThreadExecutor) {
            updateMarkerPosition(camera.size, it, camera.padding)
        })
    }

    // Places the marker at the camera position point inside the padded screen area
    private fun updateMarkerPosition(
        size: ScreenSize,
        positionPoint: CameraPositionPoint,
        padding: Padding
    ) {
        val minX = padding.left
        val maxX = size.width - padding.right
        val minY = padding.top
        val maxY = size.height - padding.bottom

        fun lerp(a: Float, b: Float, t: Float): Float {
            return a + (b - a) * t
        }

        // positionPoint acts as a fraction of the padded area. With width 1000, left padding 100,
        // right padding 200 and x 0.5, the result is 100 + (800 - 100) * 0.5 = 450.
        val x = lerp(minX, maxX, positionPoint.x)
        val y = lerp(minY, maxY, positionPoint.y)

        _markerPositionChannel.value = ScreenPoint(x, y)
    }

    /**
     * Cancelling first keeps pending sends from posting to resultChannel. Clearing the list means
     * a second close closes nothing again.
     */
    override fun close() {
        coroutineScope.cancel()
        closeables.forEach {
            it.close()
        }
        closeables.clear()
    }

    fun onEventTypeClicked(type: RoadEventType) {
        _eventTypeChannel.value = type
    }

    fun onLaneClicked(lane: Lane) {
        // Clones so that the channel is given a different set object rather than the one it
        // already holds.
        val lanes = lanesChannel.value.clone()
        if (lane in lanes) {
            lanes.remove(lane)
        } else {
            lanes.add(lane)
        }
        _lanesChannel.value = lanes
    }

    fun onDescriptionEntered(description: String) {
        _descriptionChannel.value = description
    }

    /**
     * Ignores clicks while the form is incomplete. Each accepted click starts its own send, so
     * repeated clicks can give several results. The target point comes from a camera that use
     * closes right away, and await suspends until the manager's result arrives.
     */
    fun onSendClicked() {
        if (!canSendChannel.value) {
            return
        }
        coroutineScope.launch {
            val point = map.camera.use {
                it.position.point
            }
            _resultChannel.send(
                sendEvent(
                    roadEventManager,
                    eventTypeChannel.value,
                    point,
                    lanesChannel.value,
                    descriptionChannel.value
                ).await()
            )
        }
    }
}
