/*
 * Holds an ordered list of points treated as a closed outline and tests a line against its edges,
 * including the edge that joins the last point back to the first. Containment and the actual
 * intersection math are delegated to PolygonGeometry, which receives this object or Line pairs
 * built here.
 */
package geometry2

import android.graphics.Point
import android.graphics.PointF
import geometry.PolygonGeometry

class Polyline2 {
    private val points = arrayListOf<PointF>()

    fun addPoint(pointF: PointF) {
        points.add(pointF)
    }

    fun containsPoint(point: Point): Boolean {
        return PolygonGeometry.containsPoint(this, point.x.toFloat(), point.y.toFloat())
    }

    fun findIntersection(line: Line): PointF? {
        // Fewer than two points form no edge.
        if (points.size < 2) return null

        var resultPoint: PointF? = null
        loop@ for (i in 0 until points.size) {
            val a: PointF
            val b: PointF
            // The last index stands for the closing segment between the first and the last point
            if (i == points.size - 1) {
                // The closing edge runs from first to last, the reverse of walk order; the slope
                // comes out the same either way.
                a = points.first()
                b = points.last()
            } else {
                a = points[i]
                b = points[i + 1]
            }
            val otherLine = Line(a, b)
            val intersectionPoint = PolygonGeometry.lineIntersection(line, otherLine)

            // The first hit in point order wins; with three points the edges tried are 0-1, then
            // 1-2, then the closing 0-2.
            if (intersectionPoint != null) {
                resultPoint = intersectionPoint
                break@loop
            }
        }
        return resultPoint
    }

    fun getPoints(): List<PointF> {
        // Returns the mutable backing list itself, so callers see later addPoint calls.
        return points
    }
}
