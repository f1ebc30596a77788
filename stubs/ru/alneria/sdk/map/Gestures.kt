// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Touch gestures on the map's surface: a tap and a long touch go to the touch observer, a long touch on a
// draggable marker starts dragging it, and a one-finger drag moves the camera unless that gesture is off (the camera
// is busy while the finger moves it, and free again, settled, once the finger is lifted).
package ru.alneria.sdk.map

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import ru.alneria.sdk.DirectExecutor
import ru.alneria.sdk.coordinates.GeoPoint

enum class Gesture {
    SHIFT,
    SCALING,
    ROTATION,
    TILT,
    MULTI_TOUCH_SHIFT
}

enum class RotationCenter {
    EVENT,
    MAP_POSITION
}

enum class ScalingCenter {
    EVENT,
    MAP_POSITION
}

data class EventsProcessingSettings(val rotationCenter: RotationCenter, val scalingCenter: ScalingCenter)

/** A recogniser of gestures that the app gives instead of the SDK's own. */
interface MapGestureRecognitionEngine

class GestureManager internal constructor() {
    private val disabled = HashSet<Gesture>()
    internal var settings = EventsProcessingSettings(RotationCenter.EVENT, ScalingCenter.EVENT)

    fun disableGesture(gesture: Gesture) {
        disabled.add(gesture)
    }

    internal fun gestureEnabled(gesture: Gesture): Boolean = gesture !in disabled

    fun setSettingsAboutMapPositionPoint(settings: EventsProcessingSettings) {
        this.settings = settings
    }
}

class MapGestureRecognitionManager {
    val gestureManager = GestureManager()
    var touchEventsObserver: TouchEventsObserver? = null
    private var map: Map? = null
    private var customEngine: MapGestureRecognitionEngine? = null
    private var dragging = false
    private var shifting = false
    private var detector: GestureDetector? = null

    fun attachToMap(map: Map) {
        this.map = map
    }

    fun detachFromMap() {
        map = null
        dragging = false
    }

    fun useCustomGestureRecognitionEngine(engine: MapGestureRecognitionEngine) {
        customEngine = engine
    }

    fun useDefaultGestureRecognitionEngine() {
        customEngine = null
    }

    internal fun onTouchEvent(view: View, event: MotionEvent): Boolean {
        val map = map ?: return false
        if (!map.interactive || customEngine != null) return false
        val gestures = detector ?: GestureDetector(view.context, Listener()).also { detector = it }
        if (dragging) {
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> touchEventsObserver?.onDragMove(ScreenPoint(event.x, event.y))
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    dragging = false
                    touchEventsObserver?.onDragEnd()
                }
            }
            return true
        }
        val handled = gestures.onTouchEvent(event)
        if (shifting && (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
            shifting = false
            map.camera.setUserMoving(false)
        }
        return handled
    }

    private inner class Listener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            touchEventsObserver?.onTap(ScreenPoint(e.x, e.y))
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val point = ScreenPoint(e.x, e.y)
            touchEventsObserver?.onLongTouch(point)
            map?.getRenderedObjects(point, ScreenDistance(5f))?.onComplete(DirectExecutor, { found ->
                val marker = found.firstOrNull { (it.item.item as? Marker)?.isDraggable == true }
                if (marker != null) {
                    dragging = true
                    touchEventsObserver?.onDragBegin(DragBeginData(marker.item))
                }
            }, {})
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val map = map ?: return false
            if (!gestureManager.gestureEnabled(Gesture.SHIFT)) return false
            val camera = map.camera
            if (!shifting) {
                shifting = true
                camera.setUserMoving(true)
            }
            val center = camera.positionPoint()
            val target: GeoPoint = camera.projection.screenToMapClipped(ScreenPoint(center.x + distanceX, center.y + distanceY))
            camera.position = camera.position.copy(point = target)
            return true
        }
    }
}
