package app.mask

import android.graphics.Path

/**
 * Контур, который всегда считается выпуклым
 */
internal class ConvexPath : Path() {
    /**
     * Always reports convex, whatever segments the path actually holds.
     */
    override fun isConvex() = true
}
