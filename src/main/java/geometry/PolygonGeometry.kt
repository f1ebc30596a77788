package geometry

import android.graphics.PointF
import geometry2.Line
import geometry2.Polyline2

/**
 * Various methods to work with polygon and lines.
 */
object PolygonGeometry {
    /**
     * Returns intersection point of line1 and line2 if it exists. Otherwise, returns null.
     */
    fun lineIntersection(line1: Line, line2: Line): PointF? {
        val a1 = line1.pointA.x
        val b1 = line1.pointA.y
        val a2 = line1.pointB.x
        val b2 = line1.pointB.y

        val c1 = line2.pointA.x
        val d1 = line2.pointA.y
        val c2 = line2.pointB.x
        val d2 = line2.pointB.y

        val dx21 = a2 - a1
        val dy21 = b2 - b1

        val dx43 = c2 - c1
        val dy43 = d2 - d1

        val dx13 = a1 - c1
        val dy13 = b1 - d1

        // Zero when the lines are parallel; u and v then become infinite or NaN, the range check
        // fails, and null is returned.
        val denominator = dx21 * dy43 - dx43 * dy21
        val u = (dx21 * dy13 - dy21 * dx13) / denominator
        val v = (dx43 * dy13 - dy43 * dx13) / denominator

        // v is the position along line1 and u along line2. Both must lie within [0, 1] so the
        // crossing is inside both segments. Example: (0,0)-(2,2) and (0,2)-(2,0) give u = v = 0.5
        // and the point (1,1).
        if (!(u >= 0f && u <= 1f && v >= 0f && v <= 1f)) {
            return null
        }
        return PointF(a1 + dx21 * v, b1 + dy21 * v)
    }

    /**
     * Checks if point [pointX, pointY] is contained in the given polygon, represented as polyline.
     */
    fun containsPoint(polygon: Polyline2, pointX: Float, pointY: Float): Boolean {
        // j trails i and starts at the last point, so the closing edge from last to first is also
        // tested. An empty polygon returns false.
        val points = polygon.getPoints()
        var j = points.size - 1
        var oddNumberOfIntersections = false

        for (i in points.indices) {
            // Only edges that straddle the horizontal line through the point count. Because one
            // end is strictly above and the other is not, their y values differ and the division
            // below is never by zero.
            if (points[i].y > pointY != points[j].y > pointY) {
                if (pointX < (points[j].x - points[i].x)
                        * (pointY - points[i].y)
                        / (points[j].y - points[i].y)
                        + points[i].x) {
                    oddNumberOfIntersections = !oddNumberOfIntersections
                }
            }
            j = i
        }
        return oddNumberOfIntersections
    }
}
