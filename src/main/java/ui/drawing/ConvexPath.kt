/*
 * Path that reports itself convex whatever contours it holds.
 */
package ui.drawing

import android.graphics.Path

class ConvexPath : Path() {
    override fun isConvex(): Boolean {
        return true
    }
}
