/*
 * Wraps a Google Maps view so that, in zoom-centered mode, it handles touches itself and zooms
 * around the map center. dispatchTouchEvent passes every event to the motion listener. When
 * zoomCentered is set, it also feeds a GestureDetector that flags double taps and counts fingers
 * in tapCount. From that count it picks which map gestures to enable, then feeds a
 * ScaleGestureDetector whose onScale zooms the camera by the change in pinch span. The map arrives
 * through getMapAsync in onAttachedToWindow, and calls that need it do nothing until then.
 * Animated zooms turn gestures off, and this class, as the animation callback, restores
 * scroll-only gestures when the animation finishes or is cancelled.
 */
package app.map.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import app.map2.MapGesturesConfig
import app.map2.MapViewOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import map.MapMotionEventListener
import kotlin.math.ln

class GestureMapView : MapView, GoogleMap.CancelableCallback {

    /**
     * Null until onMapReady runs; every map-dependent call here checks it with a safe call.
     */
    private var map: GoogleMap? = null

    private var motionListener: MapMotionEventListener? = null
    private lateinit var gestureDetector: GestureDetector
    private lateinit var scaleDetector: ScaleGestureDetector
    /**
     * Camera target captured when a pinch begins, compared in onScaleEnd to tell whether the pinch
     * moved the map.
     */
    private var scaleStartTarget: LatLng? = null
    /**
     * Number of fingers currently down in zoom-centered mode: set to 1 on the first down, raised
     * and lowered by extra pointers, cleared on the final up.
     */
    private var tapCount: Int = 0
    private var lastScaleTime: Long = 0
    private var lastScaleEndTime: Long = 0
    private var lastTapTime: Long = 0
    private var pointerDownTime: Long = 0
    /**
     * Set by the GestureDetector's onDoubleTap and consumed by the ACTION_UP branch, which turns
     * it into a zoom-in.
     */
    private var doubleTapPending: Boolean = false
    /**
     * True when a second finger touches or lifts within the jump-tap timeout of the first finger's
     * down, which makes the no-finger branch choose the none config.
     */
    private var jumpTapPending: Boolean = false
    private var lastZoomTime: Long = 0
    /**
     * -1 marks that the current pinch has no baseline span yet; onScale stores the first span it
     * sees instead of zooming.
     */
    private var lastSpan: Float = -1f
    private var zoomCentered: Boolean = false
    private var touchable: Boolean = true
    private var options: MapViewOptions? = null

    private fun getCameraTarget() = map?.cameraPosition?.target

    // Converts the ratio of pinch spans into a zoom level delta.
    private fun logZoomRatio(currentSpan: Float, lastSpan: Float) =
        (ln((currentSpan / lastSpan).toDouble()) / ln(1.62)).toFloat()

    /**
     * Passes the map explicitly to setGesturesConfig because this.map is only assigned at the end.
     * Until then the default argument would be null and the call would do nothing.
     */
    private fun onMapReady(map: GoogleMap) {
        options?.styleResId?.let {
            map.applyMapStyle(context, it)
        }

        setGesturesConfig(MapGesturesConfig.scrollOnly, map)
        // With scrolling off during zoom, Google Maps zooms about the center rather than between
        // the fingers; this is only the case in zoom-centered mode.
        map.uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(!zoomCentered)
        map.setOnMapClickListener { onMapClick(it) }
        map.setMaxZoomPreference(maxZoom)
        // Zoom is limited to the range 4 to maxZoom (19).
        map.setMinZoomPreference(4f)

        this.map = map
    }

    /**
     * The tapped coordinate is ignored; any map click is reported only as a release.
     */
    private fun onMapClick(lng: LatLng) {
        motionListener?.onMapRelease()
    }

    /**
     * Returns null and changes nothing when no map is available yet.
     */
    private fun setGesturesConfig(config: MapGesturesConfig, map: GoogleMap? = this.map) = map?.run {
        uiSettings?.run {
            isScrollGesturesEnabled = config.isScrollGesturesEnabled
            isRotateGesturesEnabled = config.isRotateGesturesEnabled
            isZoomGesturesEnabled = config.isZoomGesturesEnabled
            isTiltGesturesEnabled = config.isTiltGesturesEnabled
        }
    }

    /**
     * Called while touches are disabled, so no half-finished tap or pinch carries over once the
     * view is touchable again.
     */
    private fun resetState() {
        tapCount = 0
        lastScaleTime = 0
        lastSpan = -1f
        lastTapTime = 0
        pointerDownTime = 0
        doubleTapPending = false
        jumpTapPending = false
        lastZoomTime = 0
        scaleStartTarget = null
    }

    // Rounds odd sizes down to the nearest even value.
    private fun makeEven(size: Int) = when {
        size == 0 -> 0
        size % 2 != 0 -> size - 1
        else -> size
    }

    private fun applyStyle(styleResId: Int, map: GoogleMap) {
        map.applyMapStyle(context, styleResId)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When untouchable, returns false without calling super, so neither the map nor the
        // listener sees the event.
        if (!touchable) {
            resetState()
            return false
        }

        motionListener?.onMotionEvent(ev)

        // Outside zoom-centered mode the map handles its own gestures unchanged.
        if (!zoomCentered) {
            return super.dispatchTouchEvent(ev)
        }

        val eventTime: Long = ev.eventTime

        // Runs before the switch so that onDoubleTap can set doubleTapPending before the ACTION_UP
        // branch reads it.
        gestureDetector.onTouchEvent(ev)

        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                jumpTapPending = false

                lastTapTime = eventTime
                tapCount = 1
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // lastTapTime holds the first finger's down time, so this checks how soon the
                // second finger followed.
                jumpTapPending = eventTime - lastTapTime <=
                        ViewConfiguration.getJumpTapTimeout()

                tapCount++
                if (tapCount == 2) {
                    // The second finger's down time, used below to detect a quick two-finger tap.
                    pointerDownTime = eventTime
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                jumpTapPending = eventTime - lastTapTime <=
                        ViewConfiguration.getJumpTapTimeout()

                tapCount--
                // A quick two-finger tap zooms out.
                if (ev.pointerCount == 2 && eventTime - pointerDownTime <=
                    ViewConfiguration.getTapTimeout()
                ) {
                    pointerDownTime = 0
                    // Gestures stay off during the 400 ms animation; onFinish or onCancel turns
                    // scrolling back on. Returning true skips the scale detector and super for
                    // this event.
                    setGesturesConfig(MapGesturesConfig.none)
                    map?.let {
                        it.animateCamera(
                            CameraUpdateFactory.zoomOut(),
                            400,
                            this
                        )
                        lastZoomTime = eventTime
                    }
                    tapCount = 0
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                tapCount = 0
                lastZoomTime = 0

                // A double tap zooms in around the center.
                if (doubleTapPending &&
                    eventTime - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                ) {
                    lastTapTime = 0
                    doubleTapPending = false
                    setGesturesConfig(MapGesturesConfig.none)
                    map?.let {
                        it.animateCamera(
                            CameraUpdateFactory.zoomIn(),
                            400,
                            this
                        )
                        motionListener?.onMapPress()
                        lastZoomTime = eventTime
                    }

                    return true
                }

                // A lift that completes no double tap clears the pending state.
                lastTapTime = 0
                doubleTapPending = false
            }
            else -> {}
        }

        when {
            // Picks the map gestures for the next move from the finger count. With no finger down
            // it uses none after a quick jump tap and scrollOnly otherwise. With one finger it
            // uses zoomOnly during a double tap and scrollOnly otherwise. With two or more fingers
            // it uses none, so only the scale detector zooms.
            tapCount < 1 -> when {
                jumpTapPending -> setGesturesConfig(MapGesturesConfig.none)
                else -> setGesturesConfig(MapGesturesConfig.scrollOnly)
            }
            tapCount == 1 -> when {
                doubleTapPending -> map?.run {
                    setGesturesConfig(MapGesturesConfig.zoomOnly)
                }
                else -> setGesturesConfig(MapGesturesConfig.scrollOnly)
            }
            tapCount > 1 -> setGesturesConfig(MapGesturesConfig.none)
            else -> {}
        }

        // Fed after the gesture config is chosen. super still gets the event, so the map applies
        // whichever gestures remain enabled.
        scaleDetector.onTouchEvent(ev)

        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Map setup runs only once the view is attached; until the callback, map stays null.
        getMapAsync(::onMapReady)
    }

    /**
     * A cancelled zoom animation restores scrolling just as a finished one does.
     */
    override fun onCancel() {
        setGesturesConfig(MapGesturesConfig.scrollOnly)
    }

    override fun onFinish() {
        setGesturesConfig(MapGesturesConfig.scrollOnly)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions are forced even while keeping their modes; for example, 1081x2001 is
        // measured as 1080x2000.
        val width = makeEven(View.MeasureSpec.getSize(widthMeasureSpec))
        val widthModeSpec = View.MeasureSpec.getMode(widthMeasureSpec)
        val height = makeEven(View.MeasureSpec.getSize(heightMeasureSpec))
        val heightModeSpec = View.MeasureSpec.getMode(heightMeasureSpec)

        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, widthModeSpec),
            View.MeasureSpec.makeMeasureSpec(height, heightModeSpec)
        )
    }

    private companion object {
        const val maxZoom = 19f
    }

    init {
        scaleDetector = ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.OnScaleGestureListener {

                // Zooms by the log ratio of the current span to the last applied span, at most
                // once per 10 ms of event time. For example, 200 to 324 px gives zoomBy(1.0), and
                // 200 to 400 px gives about ln2/ln1.62 ≈ 1.44. moveCamera applies each step at
                // once, without animation.
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    if (lastSpan < 0) {
                        lastSpan = detector.currentSpan
                    } else {
                        if (detector.eventTime - lastScaleTime >= 10L) {
                            lastScaleTime = detector.eventTime
                            map?.run {
                                val cu = CameraUpdateFactory.zoomBy(
                                    logZoomRatio(detector.currentSpan, lastSpan)
                                )
                                moveCamera(cu)
                                lastZoomTime = System.currentTimeMillis()
                            }
                            // Updated only when a step is applied, so events skipped by the 10 ms
                            // throttle add into the next step.
                            lastSpan = detector.currentSpan
                        }
                    }
                    return true
                }

                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    motionListener?.onMapMoveStart()
                    scaleStartTarget = getCameraTarget()
                    lastSpan = -1f
                    lastScaleEndTime = 0
                    return true
                }

                // Reports whether the camera target moved during the pinch. It reports nothing if
                // the map had no camera target when the pinch began.
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    lastScaleEndTime = System.currentTimeMillis()
                    val initialTarget = scaleStartTarget
                    if (initialTarget != null) {
                        val currentTarget = getCameraTarget()
                        if (currentTarget != null && currentTarget != initialTarget) {
                            motionListener?.onMapScaleChanged(true)
                        } else {
                            motionListener?.onMapScaleChanged(false)
                        }
                    }
                    scaleStartTarget = null
                    lastSpan = -1f
                }
            }
        ).apply {
            // Double-tap-and-drag is not turned into scale events here; the double-tap path
            // enables zoomOnly instead.
            isQuickScaleEnabled = false
        }

        gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Fires on the second tap's down and only records the flag; the zoom happens on
                // the matching up.
                override fun onDoubleTap(e: MotionEvent): Boolean {
                    doubleTapPending = true
                    return true
                }
            }
        )
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, options: MapViewOptions) : super(
        context,
        GoogleMapOptions().apply {
            // The initial camera comes from the options, and a background color is set only if one
            // is given.
            camera(options.cameraPosition.toCameraPosition())
            options.backgroundColor?.let(::backgroundColor)
        }
    ) {
        // Kept so that onMapReady can apply the style resource from the options.
        this.options = options
    }

    /**
     * If the map is not ready, only the flag is stored; onMapReady later applies it to uiSettings.
     */
    fun setMapZoomCentered(isZoomCentered: Boolean) {
        zoomCentered = isZoomCentered
        map?.uiSettings?.run {
            setScrollGesturesEnabledDuringRotateOrZoom(!isZoomCentered)
        }
    }

    fun setMapStyle(styleResId: Int) {
        map?.apply {
            applyStyle(styleResId, map = this)
        } ?: run {
            // Before the map exists, the style is applied once the map is delivered.
            getMapAsync { applyStyle(styleResId, it) }
        }
    }

    fun setMapMotionEventListener(listener: MapMotionEventListener) {
        motionListener = listener
    }

    /**
     * False makes dispatchTouchEvent drop every event and reset the gesture state.
     */
    fun setMapTouchable(touchable: Boolean) {
        this.touchable = touchable
    }
}
