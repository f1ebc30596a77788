/*
 * Maps the system display's dpi to the smallest of five density buckets whose bound covers it;
 * toString gives labels such as "1.5x".
 */
package app.common

import android.content.res.Resources

enum class Density(private val size: String) {
    _1X("1x"),
    _1_5X("1.5x"),
    _2X("2x"),
    _3X("3x"),
    _4X("4x");

    override fun toString() = this.size

    companion object DensityResolver {
        fun resolveCurrent(): Density {
            val dpi = Resources.getSystem().displayMetrics.densityDpi
            // Bounds are inclusive: 420 dpi gives _3X, 160 gives _1X, and anything above 640 is
            // capped at _4X.
            return when {
                dpi       <= 160 -> _1X
                dpi       <= 240 -> _1_5X
                dpi       <= 320 -> _2X
                dpi       <= 480 -> _3X
                dpi       <= 640 -> _4X
                else -> _4X
            }
        }
    }
}
