/*
 * Detects on-screen collisions among marker container views by comparing the global visible
 * rectangles of their label and pin child views. hasOverlap walks every ordered pair of markers,
 * and intersects fetches rectangles through getVisibleRect, which stores one per view so each view
 * is measured once per check.
 */
package mapui

import android.graphics.Rect
import android.view.View
import zennevan.PplContainerView
import java.util.WeakHashMap

class MarkerOverlapChecker {

    /**
     * Weak keys let detached views be collected; the map is cleared at both exits of hasOverlap,
     * so rectangles never carry over between checks.
     */
    private val rectCache = WeakHashMap<View, Rect>()

    private fun intersects(view1: View?, view2: View?): Boolean {
        if (view1 == null || view2 == null) return false
        return getVisibleRect(view1).intersect(getVisibleRect(view2))
    }

    private fun getVisibleRect(view: View): Rect {
        return rectCache[view] ?: run {
            val rect = Rect()
            view.getGlobalVisibleRect(rect)
            rectCache[view] = rect
            rect
        }
    }

    // Checks whether the label or pin views of any two markers overlap on screen;
    // the rect cache only lives for a single check
    fun hasOverlap(markers: Collection<PplContainerView>): Boolean {

        for (view1 in markers) {
            for (view2 in markers) {
                if (view1 === view2) continue
                // Pin against pin is never tested, so two bare pins can touch without counting;
                // since both orders of each pair are visited, label against pin is covered either
                // way.
                val hasOverlap =
                    intersects(
                        view1.pplLabelView, view2.pplLabelView
                    ) || intersects(
                        view1.pplLabelView, view2.pplView
                    ) || intersects(
                        view1.pplView, view2.pplLabelView
                    )
                if (hasOverlap) {
                    rectCache.clear()
                    return true
                }
            }
        }

        rectCache.clear()
        return false
    }
}
