/*
 * Hosts the map's overlay markers as child views: one driver-search marker that fades in and out,
 * and ppl marker views stored in a map keyed by marker title. Callers pass the full ppl list to
 * updatePplMarkers, which removes stale views, recentres kept ones and creates new ones. Whether a
 * ppl view shows depends on the caller's wantVisible, the global flag and the view's selected
 * state. Label visibility comes from one overlap check, rerun after each update, after each global
 * layout while attached, and when zoom moves past a threshold.
 */
package com.zennomex.presentation.main.map.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import animation.ViewPropertyListenerAdapter
import app.car.mover.ViewHost
import app.dorroto.MapContainer2
import com.zennomex.presentation.main.map.mapdata.PplMarkerData
import com.zennomex.ui.view.BrateNorAnimView
import com.zennomex.ui.view.marker.MarkerContainer
import app.map.marker.MarkerPulseView as MarkerAnimView
import app.map.listeners.PplMarkerListener
import mapui.MarkerOverlapChecker
import app.map.ppl.PplViewMarkerData
import zennevan.PplContainerView
import app.ui2.TouchPassThroughLayout
import app.core.view.bringToFrontIfNotLast
import app.core.view.centerViewAtPoint
import app.core.view.centerViewAtPointWithRotation
import app.core.view.setVisibleState
import kotlin.math.abs

class MapContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TouchPassThroughLayout(context, attrs, defStyleAttr), MapContainer2, ViewHost {

    override fun removeMarkerView(view: View) {
        removeView(view)
    }

    /**
     * Index 1 places the marker above the first child and below every later one; ViewGroup throws
     * IndexOutOfBoundsException if the container has no child yet.
     */
    override fun addMarkerView(view: View) {
        addView(view, 1)
    }

    override fun getViewContext(): Context {
        return context
    }

    private var primaryMarkerContainer: MarkerContainer? = null
    private var secondaryMarkerContainer: MarkerContainer? = null
    private var driverSearchAnimView: BrateNorAnimView? = null
    private var driverSearchMarker: MarkerAnimView? = null

    private var pplMarkersVisibleFlag = true
    private var lastMapZoom = 0.0f
    private val pplMarkerViewsIntersector: MarkerOverlapChecker by lazy { MarkerOverlapChecker() }
    private val pplMarkers = HashMap<String, PplContainerView>()

    private var markersVisible: Boolean = false

    private var pplMarkerClickListener: PplMarkerListener? = null

    private val layoutListener = MapContainerLayoutListener(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    /**
     * An existing marker gets its animation state and position updated, and is faded back in. A new one is created,
     * placed and faded in.
     */
    fun showDriverSearchMarker(position: Point, rotation: Float, showAnimation: Boolean) {
        driverSearchMarker?.apply {
            // Clearing the listener drops the removal callbacks set by hideDriverSearchMarker, so
            // a fade-out still running is replaced by this fade-in instead of ending with the
            // marker removed and the field nulled.
            ViewCompat.animate(this).setListener(null).alpha(1.0f).setDuration(FADE_ANIMATION_DURATION_MS).start()
            setMarkerAnimationState(showAnimation)
            centerViewAtPointWithRotation(position, rotation)
        } ?: run {
            driverSearchMarker = MarkerAnimView(context).also { marker ->

                marker.rotation = rotation
                marker.alpha = 0.0f

                addView(marker, 1)

                // Centres the new marker on the point by its size: position (300, 500) with
                // markerSize 40 gives x 280 and y 480.
                marker.x = (position.x - marker.markerSize / 2).toFloat()
                marker.y = (position.y - marker.markerSize / 2).toFloat()

                ViewCompat.animate(marker)

                        .setDuration(FADE_ANIMATION_DURATION_MS)

                        .alpha(1.0f)

                        .start()

            }
        }
    }

    fun updatePplMarkers(pplMarkers: List<PplViewMarkerData>, wantVisible: Boolean) {
        this.markersVisible = wantVisible
        // Titles of the incoming list; a stored view whose title is absent is removed, through the
        // iterator so the map can shrink while it is walked. With views {A, B} and input [B, C], A
        // is removed, B is recentred and C is created.
        val markerIdsFilter = HashSet<String>()
        pplMarkers.forEach {
            markerIdsFilter.add(it.markerTitle)
        }
        val iterator = this.pplMarkers.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (markerIdsFilter.contains(entry.key).not()) {
                removeView(entry.value)
                iterator.remove()
            }
        }
        pplMarkers.forEach { markerData ->
            val markerView = this.pplMarkers[markerData.markerTitle]
            if (markerView != null) {
                applyMarkerVisibility(markerView)
                markerView.centerViewAtPoint(markerData.point)
            } else {
                val newMarker = PplContainerView(context).apply {
                    setPplType(markerData.markerData.pplType)
                    setLabel(markerData.markerData.title)
                    setOnClickListener { onPplMarkerViewClick(markerData, it) }
                }
                // A new marker that should show starts transparent and fades in after placement;
                // one that should not is INVISIBLE at alpha 1, so it is not left transparent when
                // shown later.
                val visible = newMarker.shouldShowMarker()
                if (visible) {
                    newMarker.alpha = 0.0f
                } else {
                    newMarker.visibility = View.INVISIBLE
                    newMarker.alpha = 1.0f
                }
                addView(newMarker)
                newMarker.centerViewAtPoint(markerData.point)
                newMarker.bringToFrontIfNotLast()
                if (visible) {
                    ViewCompat.animate(newMarker).alpha(1f).setDuration(FADE_ANIMATION_DURATION_MS).start()
                }
                this.pplMarkers[markerData.markerTitle] = newMarker
            }
        }
        updatePplLabelVisibility()
    }

    fun updateMarkerPosition(pplMarkerData: PplMarkerData, position: Point) {
        // Looks up by the data's id; if no view is stored under it, nothing moves.
        val view = pplMarkers[pplMarkerData.id]
        if (view != null) {
            (view as View).centerViewAtPoint(position)
        }
    }

    fun onMapZoomChanged(mapZoom: Float) {
        // lastMapZoom moves only when the threshold is crossed, so small steps add up: from 10.0,
        // a change to 10.1 does nothing and a later 10.25 triggers a recheck. Starting from 0, the
        // first zoom of 0.2 or more triggers.
        if (abs(mapZoom - lastMapZoom) >= MAP_ZOOM_CHANGE_THRESHOLD) {
            updatePplLabelVisibility()
            lastMapZoom = mapZoom
        }
    }

    fun hideDriverSearchMarker() {
        driverSearchMarker?.let { marker ->

            ViewCompat.animate(marker)

                    .alpha(0.0f)

                    .setDuration(FADE_ANIMATION_DURATION_MS)

                    .setListener(object : ViewPropertyListenerAdapter() {

                        // Removal runs whether the fade ends or is cancelled, unless
                        // showDriverSearchMarker has cleared this listener to reuse the marker.
                        override fun onAnimationCancel(view: View) {
                            removeView(marker)
                            driverSearchMarker = null
                        }

                        override fun onAnimationEnd(view: View) {
                            removeView(marker)
                            driverSearchMarker = null
                        }
                    })

                    .start()

        }
    }

    /**
     * Removes only ppl markers; the driver-search marker stays.
     */
    fun clearMarkers() {
        pplMarkers.entries.forEach { entry ->
            removeView(entry.value)
        }
        pplMarkers.clear()
    }

    fun setPplMarkerClickListener(listener: PplMarkerListener) {
        pplMarkerClickListener = listener
    }

    fun setPplMarkerClickListener(listener: (PplMarkerData) -> Unit) {
        pplMarkerClickListener = PplMarkerClickAdapter(listener)
    }

    /**
     * Reapplies the flag to every stored ppl view; views created later read it through
     * shouldShowMarker.
     */
    fun setPplMarkersVisibleFlag(visible: Boolean) {
        pplMarkersVisibleFlag = visible
        pplMarkers.entries.forEach { entry ->
            applyMarkerVisibility(entry.value)
        }
    }

    private fun updatePplLabelVisibility() {
        // One result covers the whole set: when hasOverlap reports overlap, every unselected label
        // is hidden, while selected markers keep theirs.
        val markersIntersect = pplMarkerViewsIntersector.hasOverlap(pplMarkers.values)
        pplMarkers.entries.forEach { (_, markerView) ->
            if (!markerView.isSelected && markersIntersect) {
                markerView.pplLabelView?.visibility = View.INVISIBLE
            } else {
                markerView.pplLabelView?.visibility = View.VISIBLE
            }
        }
    }

    private fun onPplMarkerViewClick(marker: PplViewMarkerData, view: View) {
        // Clicks are forwarded only from VISIBLE views and only once a listener is set; the data
        // passed is what was captured when the view was created.
        if (view.visibility == View.VISIBLE) {
            pplMarkerClickListener?.onPplMarkerClick(marker.markerData)
        }
    }

    private fun applyMarkerVisibility(marker: PplContainerView) {
        marker.setVisibleState(marker.shouldShowMarker())
    }

    /**
     * Selected markers ignore the global flag but not markersVisible: flag off, selected and
     * markersVisible true gives shown, while markersVisible false hides every marker.
     */
    private fun PplContainerView.shouldShowMarker() = (pplMarkersVisibleFlag || isSelected) && markersVisible

    private class PplMarkerClickAdapter(
        private val listener: (PplMarkerData) -> Unit
    ) : PplMarkerListener {

        override fun onPplMarkerClick(pplMarkerData: PplMarkerData) {
            listener.invoke(pplMarkerData)
        }
    }

    /**
     * Rechecks the ppl label overlap once the markers have their laid-out sizes.
     */
    private class MapContainerLayoutListener(
        private val container: MapContainer
    ) : android.view.ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            container.updatePplLabelVisibility()
        }
    }

    private companion object {
        const val FADE_ANIMATION_DURATION_MS = 250L
        const val MAP_ZOOM_CHANGE_THRESHOLD = 0.2f
    }
}
