package app.math

import kotlin.math.roundToInt

object MathUtils {
    /** A percent rounded to the nearest whole number (half up). */
    fun roundPercent(percent: Double): Int = percent.roundToInt()
}
