/*
 * Detects whether any two markers overlap on screen by comparing the global visible rectangles of
 * their label and icon views. hasOverlaps walks every ordered pair and reads rectangles through a
 * per-view cache. It clears that cache before returning either way, so the next call measures
 * fresh positions.
 */
package ui.map

import android.graphics.Rect
import android.view.View
import java.util.WeakHashMap
import markers.PplMarker

/**
 * Проверяет, пересекаются ли на экране подписи маркеров с подписями или самими маркерами
 */
class MarkerOverlapChecker {

    /**
     * Weak keys keep this cache from holding views alive.
     */
    private val visibleRects = WeakHashMap<View, Rect>()

    private fun areIntersecting(view1: View?, view2: View?): Boolean {
        // A null view on either side counts as no overlap, for example a marker without a label.
        if (view1 != null && view2 != null) {
            return getVisibleRect(view1).intersect(getVisibleRect(view2))
        }
        return false
    }

    // Видимые области кэшируются на время одной проверки
    private fun getVisibleRect(view: View): Rect {
        var rect = visibleRects[view]
        if (rect == null) {
            rect = Rect()
            view.getGlobalVisibleRect(rect)
            visibleRects[view] = rect
        }
        return rect
    }

    fun hasOverlaps(markers: Collection<PplMarker>): Boolean {
        for (marker in markers) {
            for (otherMarker in markers) {
                // Label-label, label-icon and icon-label are tested, but icon-icon is not; since
                // both orders of each pair are visited, label/icon mixes are checked in both
                // directions.
                if (marker === otherMarker ||
                    !areIntersecting(marker.pplLabelView, otherMarker.pplLabelView) &&
                    !areIntersecting(marker.pplLabelView, otherMarker.pplView) &&
                    !areIntersecting(marker.pplView, otherMarker.pplLabelView)
                ) {
                    continue
                }
                // The cache is cleared before the early return too, so a later call never reuses
                // stale positions.
                visibleRects.clear()
                return true
            }
        }
        visibleRects.clear()
        return false
    }
}
