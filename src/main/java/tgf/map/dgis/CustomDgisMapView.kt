/*
 * Wraps the SDK map view to route its touch callbacks to the app's tap, long-tap, drag and motion
 * listeners. It registers itself as the touch observer and keeps an optional ScaleGestureDetector
 * and GestureDetector pair. That pair is fed only when centered zoom is on, and it reports scale
 * start/end and double taps to the motion listener. Touches can be blocked entirely through the
 * touchable flag. The second constructor builds MapOptions and the style theme from app options.
 * Once the view is attached, the SDK map is stored so that taps can query rendered markers, and
 * rotation, tilt and multi-touch shift are disabled.
 */
package tgf.map.dgis

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import app.alneria.map.CustomDgisMapViewOptions
import app.alneria.map.MapDragListener
import app.alneria.map.MapPressListener
import app.alneria.map.MapTapListener
import logging.Logger
import map.MapMotionEventListener
import app.map.geometry.MapAnimationDefaults
import app.map2.MapLogoParams
import ru.alneria.sdk.DGis
import ru.alneria.sdk.File
import ru.alneria.sdk.map.Color
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.EventsProcessingSettings
import ru.alneria.sdk.map.Gesture
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapObject
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapTheme
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.Marker
import ru.alneria.sdk.map.RenderedObjectInfo
import ru.alneria.sdk.map.RotationCenter
import ru.alneria.sdk.map.ScalingCenter
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.TouchEventsObserver

class CustomDgisMapView : MapView, TouchEventsObserver {

    private var map: Map? = null

    private var motionListener: MapMotionEventListener? = null

    private var tapCallback: MapPressListener? = null
    private var longTapCallback: MapTapListener? = null
    private var dragCallback: MapDragListener? = null

    /**
     * Controls whether the local scale and double-tap detectors receive events in
     * dispatchTouchEvent.
     */
    private var zoomCentered: Boolean = false

    /**
     * Set by the SDK drag-begin callback; it lets dispatchTouchEvent end a drag on ACTION_UP or
     * ACTION_CANCEL.
     */
    private var dragging = false

    private var touchable: Boolean = true


    /**
     * Both constructors set up the same observer, the no-op URI opener and the same detectors;
     * only the second applies style options.
     */
    constructor(context: Context) : super(context) {
        setTouchEventsObserver(this)
        setUriOpener { }

        // Quick scale is turned off, so a double tap is not turned into a scale gesture and stays
        // available to onDoubleTap below.
        scaleDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScale(detector: ScaleGestureDetector) = true

                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    motionListener?.onMapMoveStart()
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    motionListener?.onMapScaleChanged(false)
                }
            }
        ).apply { isQuickScaleEnabled = false }

        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    motionListener?.onMapPress()
                    return true
                }
            }
        )
    }

    constructor(context: Context, options: CustomDgisMapViewOptions) : super(
        context,
        MapOptions().apply {
            setRenderMode(options.renderMode)
            setPosition(options.cameraPosition)
            options.mapStyleMeta?.let { style ->
                setStyleFile(File.fromAsset(DGis.context(), style.styleAssetPath))
                // With a style present, the theme background falls back to black when the options
                // carry no background color.
                setTheme(
                    MapTheme(
                        style.themeName,
                        Color(style.backgroundColor?.toInt() ?: android.graphics.Color.BLACK)
                    )
                )
            }
        }
    ) {
        setTouchEventsObserver(this)
        setUriOpener { }

        scaleDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScale(detector: ScaleGestureDetector) = true

                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    motionListener?.onMapMoveStart()
                    return true
                }

                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    motionListener?.onMapScaleChanged(false)
                }
            },
        ).apply { isQuickScaleEnabled = false }

        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    motionListener?.onMapPress()
                    return true
                }
            },
        )
        // The view background is set only when a color is given, and it is applied in addition to
        // the theme color set above.
        options.mapStyleMeta?.backgroundColor?.let {
            setBackgroundColor(it.toInt())
        }
    }

    /**
     * Assigned in both constructors and read only in dispatchTouchEvent.
     */
    private lateinit var scaleDetector: ScaleGestureDetector
    private lateinit var gestureDetector: GestureDetector

    /**
     * The raw event goes to the motion listener before the SDK handles it, so the listener sees
     * every touch while the map is touchable.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        /**
         * Ignore all touches while the map is not touchable.
         */
        if (!touchable) return false

        motionListener?.onMotionEvent(ev)

        // A drag still in progress when the finger lifts or the gesture is cancelled is closed
        // here through onDragEnd, which resets the flag and notifies the drag callback.
        if (dragging && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL)) {
            onDragEnd()
        }

        return if (!zoomCentered) {
            super.dispatchTouchEvent(ev)
        } else {
            // The detectors only observe the event; their return values are ignored, and the SDK
            // view still receives the same event below.
            scaleDetector.onTouchEvent(ev)
            gestureDetector.onTouchEvent(ev)

            super.dispatchTouchEvent(ev)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The map arrives asynchronously, so taps that come before this callback find map null and
        // are ignored.
        getMapAsync { map ->
            this.map = map
            disableRotationAndTilt()
        }
    }

    private fun disableRotationAndTilt() {
        // The setup is skipped when the SDK has no gesture manager yet. Rotation and scaling are
        // centered on the map position rather than on the touch point.
        gestureManager?.also {
            it.setSettingsAboutMapPositionPoint(
                EventsProcessingSettings(
                    RotationCenter.MAP_POSITION,
                    ScalingCenter.MAP_POSITION
                )
            )
            it.disableGesture(Gesture.ROTATION)
            it.disableGesture(Gesture.TILT)
            it.disableGesture(Gesture.MULTI_TOUCH_SHIFT)
        }
    }

    override fun onDragBegin(data: DragBeginData) {
        dragging = true
        dragCallback?.onDragBegin(data)
    }

    override fun onDragEnd() {
        dragging = false
        dragCallback?.onDragEnd()
    }

    override fun onDragMove(point: ScreenPoint) {
        dragCallback?.onDragMove(point)
    }

    override fun onLongTouch(point: ScreenPoint) {
        longTapCallback?.onTap(point)
    }

    /**
     * Rendered objects are looked up within the default screen tap radius, and failures are passed
     * to Logger.e.
     */
    override fun onTap(point: ScreenPoint) {
        map?.getRenderedObjects(
            point = point,
            tapRadius = MapAnimationDefaults.screenDistance
        )?.onComplete({ mapObjects ->
            val markersCount = mapObjects.count { info: RenderedObjectInfo ->
                val mapObject: MapObject = info.item.item
                // Only visible markers count; other rendered objects under the tap do not stop
                // onMapRelease.
                mapObject is Marker && mapObject.isVisible
            }
            // The press callback fires for every resolved tap, and onMapRelease follows only when
            // no visible marker lies under the point.
            tapCallback?.onPress(point)
            if (markersCount == 0) {
                motionListener?.onMapRelease()
            }
        }, Logger::e)
    }

    fun setMapDragCallback(callback: MapDragListener?) {
        dragCallback = callback
    }

    fun setMapLogoParams(params: MapLogoParams) {
        setCopyrightGravity(params.gravity)
        setCopyrightMargins(
            left = params.leftMargin,
            top = params.topMargin,
            right = params.rightMargin,
            bottom = params.bottomMargin
        )
    }

    fun setMapLongTapCallback(callback: MapTapListener?) {
        longTapCallback = callback
    }

    fun setMapMotionEventListener(listener: MapMotionEventListener) {
        motionListener = listener
    }

    fun setMapTapCallback(callback: MapPressListener?) {
        tapCallback = callback
    }

    /**
     * Separate internal property for managing map-touch permissions.
     */
    fun setMapTouchable(touchable: Boolean) {
        // When false, dispatchTouchEvent returns false before the motion listener, the drag-end
        // check or the SDK sees the event.
        this.touchable = touchable
    }

    fun setMapZoomCentered(isZoomCentered: Boolean) {
        // Takes effect on the next touch event; no gesture that is already in progress is reset.
        zoomCentered = isZoomCentered
    }

}
