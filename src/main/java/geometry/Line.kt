package geometry

import android.graphics.PointF
import kotlin.math.abs

/**
 * Неизменяемый объект для прямой линии
 *
 */
class Line(pointA: PointF, pointB: PointF) {

    /**
     * Начальная точка
     */
    val start: PointF

    /**
     * Конечная точка
     */
    val end: PointF

    /**
     * Коэффициент наклона.
     * Если линия - горизонтальная, то slope == 0
     * Если линия - вертикальная, то slope == [Double.POSITIVE_INFINITY]
     */
    private val slope: Double

    /**
     * Коэффициент пересечения с oY
     */
    private val intercept: Double

    init {
        start = pointA
        end = pointB
        // Slope must be set before computeIntercept, which reads it; swapping these lines uses the
        // default 0.0.
        slope = computeSlope(pointA, pointB)
        intercept = computeIntercept(pointA)
    }

    private fun computeSlope(pointA: PointF, pointB: PointF): Double =
        when {
            // если разница между двумя Y-координатами меньше 0.01 - считаем, что линия горизонтальная
            abs(pointA.y - pointB.y) < 0.01 -> 0.0
            // Если разница между двумя x-координатами меньше 0.01 - считаем, что линия вертикальная
            abs(pointA.x - pointB.x) < 0.01 -> Double.POSITIVE_INFINITY
            else -> ((pointA.y - pointB.y) / (pointA.x - pointB.x)).toDouble()
        }

    private fun computeIntercept(pointA: PointF): Double =
        when {
            // Horizontal line: intercept is simply its y, e.g. (0,5)-(10,5.005) gives 5.0.
            slope == 0.0 -> pointA.y.toDouble()
            // A vertical line never crosses oY, so the intercept is marked infinite rather than
            // computed.
            slope.isInfinite() -> Double.POSITIVE_INFINITY
            else -> pointA.y - slope * pointA.x
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (javaClass != other.javaClass) return false
        val line = other as Line
        if (start != line.start) return false
        // compareTo treats NaN as equal to itself, so equals stays reflexive, unlike ==.
        return if (end != line.end) false else slope.compareTo(line.slope) == 0 &&
            intercept.compareTo(line.intercept) == 0
    }

    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        result = prime * result + start.hashCode()
        result = prime * result + end.hashCode()
        // Hashes doubles by their bit patterns, matching compareTo-based equals.
        val temp = java.lang.Double.doubleToLongBits(slope)
        result = prime * result + (temp xor (temp ushr 32)).toInt()
        val temp2 = java.lang.Double.doubleToLongBits(intercept)
        result = prime * result + (temp2 ushr 32 xor temp2).toInt()
        return result
    }
}
