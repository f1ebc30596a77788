/*
 * Wraps the Google MapView so that, with centered zoom on, it interprets touches itself. A double
 * tap zooms in one step, a quick two-finger tap zooms out one step, and a pinch zooms through
 * moveCamera about the screen center. Each event first goes to the listener and updates the tap
 * counters. It then switches the map's own gestures between scrollOnly, zoomOnly and none, and
 * finally reaches the scale detector and MapView. The GoogleMap arrives asynchronously after
 * attach and stays null until then. The view is also the animation callback that restores
 * scrolling.
 */
package map.google

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import kotlin.math.ln
import app.map.model.MapGesturesConfig
import app.map.model.MapViewOptions
import map.view.MapEventListener

/**
 * MapView с поддержкой двойного тапа и масштабирования относительно центра карты.
 */
class ZoomableMapView : MapView, GoogleMap.CancelableCallback {

    /**
     * Null until initMap receives the map from getMapAsync; every use is null-guarded.
     */
    private var map: GoogleMap? = null
    private var listener: MapEventListener? = null
    /**
     * Set only by the options constructor and read later in initMap for the style resource.
     */
    private var options: MapViewOptions? = null

    private lateinit var gestureDetector: GestureDetector
    private lateinit var scaleDetector: ScaleGestureDetector

    /**
     * When false, dispatchTouchEvent only notifies the listener and passes the event to MapView
     * unchanged.
     */
    private var isZoomCentered = false
    /**
     * When false, touches are dropped and all gesture tracking is reset.
     */
    private var touchable = true

    // --- Состояние жестов ---
    private var tapCount = 0
    /**
     * Set by the GestureDetector on the second down of a double tap and consumed on the following
     * ACTION_UP.
     */
    private var doubleTapPending = false
    /**
     * Time of the latest ACTION_DOWN; the double-tap and jump-tap windows are measured from it.
     */
    private var lastTapTime = 0L
    /**
     * Time the second finger went down; a two-finger tap must lift within the tap timeout of it.
     */
    private var secondTapTime = 0L
    /**
     * True when the last pointer down or up came within the jump-tap timeout of the first finger;
     * if it is still set when all fingers are up, all map gestures stay off.
     */
    private var jumpTap = false

    private var scaleStartLocation: LatLng? = null
    /**
     * Event time of the last applied pinch step; steps are throttled to one per
     * MIN_SCALE_DELTA_MS.
     */
    private var scaleEventTime = 0L
    private var lastAnimationTime = 0L

    private companion object {
        const val MAX_ZOOM = 19f
        /**
         * Each 1.62-fold change in finger span equals one zoom level.
         */
        const val ZOOM_LOG_BASE = 1.62
        const val ZOOM_STEP_MS = 400
        const val MIN_SCALE_DELTA_MS = 10L

        /**
         * Lives in the companion because the options constructor needs it inside the super call,
         * before the instance exists.
         */
        fun createMapOptions(options: MapViewOptions): GoogleMapOptions =
            GoogleMapOptions().apply {
                camera(options.cameraPosition.toGoogleCameraPosition())
                options.backgroundColor?.let { backgroundColor(it) }
            }
    }

    constructor(context: Context) : super(context) {
        setupGestureDetectors()
    }

    constructor(context: Context, options: MapViewOptions) : super(context, createMapOptions(options)) {
        setupGestureDetectors()
        this.options = options
    }

    private fun setupGestureDetectors() {
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val currentSpan = detector.currentSpan
                // A negative lastSpan marks the first scale event of a pinch, which only records
                // the span.
                if (lastSpan < 0) {
                    lastSpan = currentSpan
                } else if (detector.eventTime - scaleEventTime >= MIN_SCALE_DELTA_MS) {
                    scaleEventTime = detector.eventTime
                    map?.let { m ->
                        val factor = logZoomDelta(currentSpan, lastSpan)
                        // zoomBy without a focus point keeps the camera target, so the pinch zooms
                        // about the center and not about the fingers.
                        m.moveCamera(CameraUpdateFactory.zoomBy(factor))
                        lastAnimationTime = System.currentTimeMillis()
                    }
                    lastSpan = currentSpan
                }
                return true
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                listener?.onMapTapped()
                scaleStartLocation = getCameraLocation()
                lastSpan = -1f
                scaleEndTime = 0L
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                scaleEndTime = System.currentTimeMillis()
                scaleStartLocation?.let { start ->
                    val end = getCameraLocation()
                    // The result is reported only if a start location was captured; changed is
                    // false when the map is missing or the target did not move.
                    val changed = end != null && end != start
                    listener?.onCameraChanged(changed)
                }
                scaleStartLocation = null
                lastSpan = -1f
            }
        }).apply {
            // Quick scale is off, so a double-tap-and-drag never drives onScale.
            isQuickScaleEnabled = false
        }

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Only flags the double tap; the zoom itself runs on the following ACTION_UP in
                // dispatchTouchEvent.
                doubleTapPending = true
                return true
            }
        })
    }

    private var lastSpan = -1f
    private var scaleEndTime = 0L

    // Переводит отношение расстояний между пальцами в изменение уровня зума
    private fun logZoomDelta(currentSpan: Float, lastSpan: Float): Float {
        // Example: a span growing from 200 to 400 px gives ln 2 / ln 1.62 ≈ 0.693 / 0.482 ≈ 1.44
        // levels, and shrinking to 100 px gives about −1.44. lastSpan must be positive; the caller
        // never passes the −1 sentinel.
        val delta = ln((currentSpan / lastSpan).toDouble()) / ln(ZOOM_LOG_BASE)
        return delta.toFloat()
    }

    private fun getCameraLocation(): LatLng? = map?.cameraPosition?.target

    /**
     * The map parameter lets initMap configure the new map before this.map is set; with no map
     * this does nothing.
     */
    private fun setGesturesConfig(config: MapGesturesConfig, map: GoogleMap? = this.map) {
        map?.uiSettings?.run {
            isScrollGesturesEnabled = config.isScrollGesturesEnabled
            isRotateGesturesEnabled = config.isRotateGesturesEnabled
            isZoomGesturesEnabled = config.isZoomGesturesEnabled
            isTiltGesturesEnabled = config.isTiltGesturesEnabled
        }
    }

    /**
     * Clears tap and pinch tracking so that touches dropped while untouchable leave no stale
     * double-tap or pinch state.
     */
    private fun resetGestureState() {
        tapCount = 0
        scaleEventTime = 0L
        lastSpan = -1f
        lastTapTime = 0L
        secondTapTime = 0L
        doubleTapPending = false
        jumpTap = false
        lastAnimationTime = 0L
        scaleStartLocation = null
    }

    /**
     * Odd sizes lose one pixel, e.g. 1081 becomes 1080; even sizes and zero stay as they are.
     */
    private fun evenSize(size: Int): Int = when {
        size == 0 -> 0
        size % 2 == 0 -> size
        else -> size - 1
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The map is requested on every attach, and initMap runs once it is ready.
        getMapAsync { map -> initMap(map) }
    }

    private fun initMap(map: GoogleMap) {
        options?.styleResId?.let { applyMapStyle(map, it) }
        setGesturesConfig(MapGesturesConfig.scrollOnly, map)
        // With centered zoom the map cannot be scrolled during a zoom or rotate gesture.
        map.uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = !isZoomCentered
        map.setOnMapClickListener {
            listener?.onMapMoveFinished()
        }
        map.setMaxZoomPreference(MAX_ZOOM)
        map.setMinZoomPreference(4f)
        // Stored last, so touch handling ignores the map until it is fully configured.
        this.map = map
    }

    private fun applyMapStyle(map: GoogleMap, styleResId: Int) {
        map.applyMapStyle(context, styleResId)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!touchable) {
            resetGestureState()
            // Returning false means the event is consumed neither here nor by the map.
            return false
        }

        listener?.onMapTouched(ev)

        if (!isZoomCentered) {
            return super.dispatchTouchEvent(ev)
        }

        val eventTime = ev.eventTime
        // Fed before the action switch so that onDoubleTap can set doubleTapPending on the second
        // ACTION_DOWN, ahead of the ACTION_UP check.
        gestureDetector.onTouchEvent(ev)

        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                jumpTap = false
                lastTapTime = eventTime
                tapCount = 1
            }
            MotionEvent.ACTION_UP -> {
                tapCount = 0
                lastAnimationTime = 0L
                // Zooms in only if the lifting finger went down within the double-tap timeout; a
                // long second press does not zoom.
                if (doubleTapPending && eventTime - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapTime = 0L
                    doubleTapPending = false
                    // Map gestures stay off during the animation until onFinish or onCancel. The
                    // early return keeps this UP away from the scale detector and MapView.
                    setGesturesConfig(MapGesturesConfig.none)
                    map?.let {
                        it.animateCamera(CameraUpdateFactory.zoomIn(), ZOOM_STEP_MS, this)
                        listener?.onMapMoveStarted()
                        lastAnimationTime = eventTime
                    }
                    return true
                } else {
                    lastTapTime = 0L
                    doubleTapPending = false
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger that lands within the jump-tap timeout of the first counts as a
                // jump tap.
                jumpTap = eventTime - lastTapTime <= ViewConfiguration.getJumpTapTimeout()
                tapCount++
                if (tapCount == 2) {
                    secondTapTime = eventTime
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                jumpTap = eventTime - lastTapTime <= ViewConfiguration.getJumpTapTimeout()
                tapCount--
                if (ev.pointerCount == 2 &&
                    eventTime - secondTapTime <= ViewConfiguration.getTapTimeout()) {
                    secondTapTime = 0L
                    setGesturesConfig(MapGesturesConfig.none)
                    map?.let {
                        it.animateCamera(CameraUpdateFactory.zoomOut(), ZOOM_STEP_MS, this)
                        lastAnimationTime = eventTime
                    }
                    tapCount = 0
                    return true
                }
            }
        }

        when {
            // With no finger left, map gestures become none after a jump tap and scrollOnly
            // otherwise.
            tapCount < 1 -> {
                if (jumpTap) {
                    setGesturesConfig(MapGesturesConfig.none)
                } else {
                    setGesturesConfig(MapGesturesConfig.scrollOnly)
                }
            }
            tapCount == 1 -> {
                // During the second press of a double tap, only zooming is enabled.
                if (doubleTapPending) {
                    if (map != null) {
                        setGesturesConfig(MapGesturesConfig.zoomOnly)
                    }
                } else {
                    setGesturesConfig(MapGesturesConfig.scrollOnly)
                }
            }
            tapCount > 1 -> {
                // With two or more fingers all native gestures are off, so only the scale detector
                // below zooms, about the center.
                setGesturesConfig(MapGesturesConfig.none)
            }
        }

        // Fed after the gesture set is chosen; the event then still reaches MapView.
        scaleDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both sizes are rounded down to even while the measure modes stay unchanged.
        val measuredWidth = evenSize(MeasureSpec.getSize(widthMeasureSpec))
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val measuredHeight = evenSize(MeasureSpec.getSize(heightMeasureSpec))
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(measuredWidth, widthMode),
            MeasureSpec.makeMeasureSpec(measuredHeight, heightMode)
        )
    }

    fun setMapMotionEventListener(listener: MapEventListener) {
        this.listener = listener
    }

    /**
     * Applies the style now if the map is ready, otherwise once getMapAsync delivers it.
     */
    fun setMapStyle(styleResId: Int) {
        if (map != null) {
            applyMapStyle(map!!, styleResId)
        } else {
            getMapAsync { map -> applyMapStyle(map, styleResId) }
        }
    }

    fun setMapTouchable(touchable: Boolean) {
        this.touchable = touchable
    }

    /**
     * Updates a map that is already loaded; otherwise initMap reads the flag when the map arrives.
     */
    fun setMapZoomCentered(isZoomCentered: Boolean) {
        this.isZoomCentered = isZoomCentered
        map?.uiSettings?.isScrollGesturesEnabledDuringRotateOrZoom = !isZoomCentered
    }

    /**
     * An interrupted tap zoom animation restores the default scrollOnly gestures.
     */
    override fun onCancel() {
        setGesturesConfig(MapGesturesConfig.scrollOnly)
    }

    /**
     * A completed tap zoom animation restores scrollOnly, undoing the none set before it started.
     */
    override fun onFinish() {
        setGesturesConfig(MapGesturesConfig.scrollOnly)
    }
}
