package app.geometry

import android.graphics.PointF
import geometry.Line
import geometry.Polygon2

object GeometryUtils {

    // Returns the intersection point of the two segments,
    // or null if it lies out of bounds of the segments or the segments are parallel
    fun lineIntersection(line1: Line, line2: Line): PointF? {

        val x1 = line1.start.x
        val y1 = line1.start.y
        val x2 = line1.end.x
        val y2 = line1.end.y

        val x3 = line2.start.x
        val y3 = line2.start.y
        val x4 = line2.end.x
        val y4 = line2.end.y

        val dx12 = x2 - x1
        val dy12 = y2 - y1
        val dx34 = x4 - x3
        val dy34 = y4 - y3
        val dx13 = x1 - x3
        val dy13 = y1 - y3

        // This is the cross product of both directions. For parallel segments it is zero, the
        // division gives Infinity or NaN, the range check fails and null is returned.
        val denominator = -dx34 * dy12 + dx12 * dy34
        val t1 = (-dy12 * dx13 + dx12 * dy13) / denominator
        val t2 = (dx34 * dy13 - dy34 * dx13) / denominator
        if (t1 >= 0f && t1 <= 1f && t2 >= 0f && t2 <= 1f) {
            // Example: (0,0)-(2,2) and (0,2)-(2,0) give denominator -8 and t2 0.5, so the point is
            // (1,1).
            return PointF(
                x1 + dx12 * t2,
                y1 + t2 * dy12
            )
        }

        return null
    }

    // Ray casting: flips the result on every polygon edge crossed by a horizontal ray from the point
    fun isPointInPolygon(polygon: Polygon2, pointX: Float, pointY: Float): Boolean {

        var result = false
        val points = polygon.vertices
        // j starts at the last vertex, so the first edge checked is the closing edge.
        var j = points.size - 1

        points.forEachIndexed { i, p1 ->

            val p2 = points[j]

            // The straddle check guarantees p1.y != p2.y before dividing by their difference.
            if ((p1.y > pointY) != (p2.y > pointY) &&
                pointX < (p2.x - p1.x) * (pointY - p1.y) / (p2.y - p1.y) + p1.x) {
                result = !result
            }

            j = i
        }

        return result
    }

}
