/*
 * Draws a route progressively on a MapController. Several polyline option sets are joined into one
 * run of points, and an integer ValueAnimator walks that index so each polyline grows point by
 * point. Each polyline becomes a segment keyed by its global index range. On every frame,
 * updateRoute finds the segments touched since the last frame and redraws each one with the prefix
 * of points reached so far. The optional callback fires when the run ends, and clear() stops
 * everything and removes the drawn polylines.
 */
package app.ui2

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import androidx.annotation.ColorInt
import app.map.base.MapController
import app.map2.MapPolyline
import app.map2.MapPolylineOptions as PolylineOptions2
import geo.GeoUtils
import logging.Logger
import tgf.core.common.map.LatLng
import animation.AnimatorListenerAdapter2

/**
 * Класс для анимации прорисовки маршрута
 */
class RouteAnimator(private val map: MapController, private val routeAnimationCallback: (() -> Unit)? = null) {

    private val segments: MutableMap<IntRange, Segment2> = LinkedHashMap()

    private var pointCount = 0
    private var routeAnimator: ValueAnimator? = null
    private var pendingAnimator: ValueAnimator? = null

    /* RouteAnimator */
    fun animate(polylinesOptions: List<PolylineOptions2>, startAnimationDelay: Long) {
        val size = polylinesOptions.sumOf { it.points.size }

        if (size == 0) return

        // Roughly 10 ms per point, capped at one second: 50 points give 500 ms, and 300 points
        // give 1000 ms.
        val duration = (size / POINTS_PER_MS).toLong().coerceAtMost(MAX_DURATION)
        animateWithDuration(polylinesOptions, duration, startAnimationDelay)
    }

    fun animateWithDuration(polylinesOptions: List<PolylineOptions2>, durationMillis: Long, startAnimationDelay: Long) {
        var index = 0
        polylinesOptions.forEach { polylineOptions ->
            val endIndex = index + polylineOptions.points.size
            // Ranges are inclusive global indices: polylines of 3 and 4 points map to 0..2 and
            // 3..6, giving pointCount 7 and an animator over 0..6. Segments and pointCount keep
            // adding up across calls until clear() resets them.
            segments[IntRange(index, endIndex - 1)] =
                Segment2(polylineOptions.width, polylineOptions.color, polylineOptions.points)
            pointCount += polylineOptions.points.size
            index = endIndex
        }
        index = 0
        routeAnimator = ValueAnimator.ofInt(0, pointCount - 1)
            .apply {
                startDelay = startAnimationDelay
                duration = durationMillis
                interpolator = DecelerateInterpolator()
                // index carries the previous animated value between frames, so each frame only
                // touches segments between the last point and the current one.
                addUpdateListener { animation -> index = updateRoute(index, animation) }
                addListener(object : AnimatorListenerAdapter2() {
                    override fun onAnimationEnd(animation: Animator) {
                        routeAnimationCallback?.invoke()
                    }
                })
                start()
            }
    }

    fun clear() {
        routeAnimator?.apply {
            // Listeners are removed before end() so that ending here does not invoke the
            // completion callback. Segments are removed afterwards, so anything drawn while ending
            // is also taken off the map.
            removeAllListeners()
            end()
            cancel()
        }
        routeAnimator = null

        pendingAnimator?.apply {
            removeAllListeners()
            end()
            cancel()
        }
        pendingAnimator = null

        segments.values.forEach { it.removeFrom(map) }
        segments.clear()
        pointCount = 0
    }

    /* Listeners */

    private fun updateRoute(
        lastAnimatedValue: Int,
        animation: ValueAnimator
    ): Int {
        val animatedInt = animation.animatedValue as Int
        // A value that has not moved forward changes nothing, so the first frame, at 0 with a
        // previous value of 0, draws nothing.
        if (lastAnimatedValue < animatedInt) {
            val start = lastAnimatedValue
            val endIndex = animatedInt
            val forward = true
            // For a last value of 1 and a current value of 4, with ranges 0..2 and 3..6, both
            // segments match: 0..2 gets all its points, and 3..6 gets subList(0, 2), its first
            // two.
            for (segmentRange in findSegments(start, endIndex, forward)) {
                segments[segmentRange]?.also { segment ->
                    segment.updatePoints(map, if (endIndex < segmentRange.last) segment.points.subList(0, endIndex - segmentRange.first + 1) else segment.points)
                }
            }
        }
        return animatedInt
    }

    /* Utils */

    private fun findSegments(start: Int, endIndex: Int, forward: Boolean): List<IntRange> {
        return if (forward) {
            // Keeps the segments that contain start, that contain endIndex, or that lie strictly
            // between the two.
            segments
                .asSequence()
                .filter { mapEntry ->
                    (start <= mapEntry.key.last && mapEntry.key.first <= start) || (endIndex <= mapEntry.key.last && mapEntry.key.first <= endIndex) || (mapEntry.key.last < endIndex && mapEntry.key.first > start)
                }
                .map { it.key }
                .toList()
        } else {
            segments.keys
                .reversed()
                .filter { (start <= it.last && it.first <= start) || (endIndex <= it.last && it.first <= endIndex) || (it.first > endIndex && it.last > start) }
        }
    }

    private class Segment2(
        val width: Float,
        @ColorInt
        val color: Int,
        val points: List<LatLng>
    ) {

        var polyline: MapPolyline? = null

        fun removeFrom(map: MapController) {
            polyline?.also {
                map.removePolyline(it)
                polyline = null
            }
        }

        fun updatePoints(map: MapController, pointsToDraw: List<LatLng>) {
            // An existing polyline is updated in place while GeoUtils.isPolygonal accepts the
            // points and is removed otherwise. Without an existing polyline, a new one is added
            // only once the points are accepted.
            polyline?.also { polyline -> // if polyline != null
                if (GeoUtils.isPolygonal(pointsToDraw)) {
                    map.updatePolylineParameters(polyline, pointsToDraw)
                } else {
                    map.removePolyline(polyline)
                    this.polyline = null
                }
            } ?: run {
                if (GeoUtils.isPolygonal(pointsToDraw)) {
                    PolylineOptions2(pointsToDraw, width, color).also {
                        Logger.log("updatePoints ${pointsToDraw.joinToString(", ")}")
                        polyline = map.addPolyline(it)
                    }
                }
            }
        }
    }

    /* Companion */

    companion object {

        private const val POINTS_PER_MS = 0.1f
        private const val MAX_DURATION = 1000L
    }
}
