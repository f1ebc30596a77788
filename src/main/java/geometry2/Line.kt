/*
 * Models a straight line through two points, computing slope and intercept once at construction.
 * Differences under 0.01 count as zero, so near-flat lines get slope 0 and near-vertical lines get
 * an infinite slope. Equality and hashing use both points plus the bit patterns of slope and
 * intercept.
 */
package geometry2

import android.graphics.PointF
import kotlin.math.abs

class Line(private val pointA: PointF, private val pointB: PointF) {

    private val slope: Double
    private val intercept: Double

    init {
        slope = computeSlope(pointA, pointB)
        // This must run after slope is assigned, because computeIntercept reads the slope field
        // rather than a parameter.
        intercept = computeIntercept(pointA)
    }

    private fun computeSlope(pointA: PointF, pointB: PointF): Double =
        when {
            // The y test comes first, so two coincident points give slope 0, not infinity; for
            // (0,1) and (2,5) the else branch gives (1-5)/(0-2) = 2, and the intercept is then 1 -
            // 2*0 = 1.
            abs(pointA.y - pointB.y) < 0.01 -> 0.0
            abs(pointA.x - pointB.x) < 0.01 -> Double.POSITIVE_INFINITY
            else -> ((pointA.y - pointB.y) / (pointA.x - pointB.x)).toDouble()
        }

    private fun computeIntercept(pointA: PointF): Double =
        when {
            slope == 0.0 -> pointA.y.toDouble()
            // A vertical line has no y-intercept, so it stores positive infinity here as well.
            slope.isInfinite() -> Double.POSITIVE_INFINITY
            else -> (pointA.y - slope * pointA.x).toDouble()
        }

    fun getPointA(): PointF = pointA

    fun getPointB(): PointF = pointB

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (Line::class.java != other.javaClass) return false
        other as Line
        if (pointA != other.pointA) return false
        if (pointB != other.pointB) return false
        // Comparing bit patterns keeps equals consistent with hashCode, which hashes the same
        // bits.
        if (slope.toBits() != other.slope.toBits()) return false
        return intercept.toBits() == other.intercept.toBits()
    }

    override fun hashCode(): Int {
        var result = 1
        result = 31 * result + pointA.hashCode()
        result = 31 * result + pointB.hashCode()
        var temp = slope.toBits()
        // Folds the 64-bit pattern into an int by xoring its high and low halves.
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        temp = intercept.toBits()
        result = 31 * result + (temp xor (temp ushr 32)).toInt()
        return result
    }
}
