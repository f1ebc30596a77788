package geometry

import android.graphics.Point
import android.graphics.PointF
import app.geometry.GeometryUtils

class Polygon2 {

    private val points: ArrayList<PointF> = ArrayList()

    val vertices: List<PointF>
        get() = points

    fun addPoint(pointF: PointF) {
        points.add(pointF)
    }

    /**
     * Integer point coordinates are converted to float before the polygon test.
     */
    fun contains(point: Point) = GeometryUtils.isPointInPolygon(this, point.x.toFloat(), point.y.toFloat())

    fun intersect(line: Line): PointF? {
        // Fewer than two points form no segment, so there is nothing to cross.
        if (points.size < 2) return null

        // Loop runs size times: i=0 takes the closing edge, then edges from i-1 to i; for 4 points
        // that is 3-0, 0-1, 1-2, 2-3.
        for (i in 0 until points.size) {
            // первая итерация проверяет замыкающий отрезок между последней и первой точками
            val pointA = if (i == 0) points.last() else points[i - 1]
            val pointB = if (i == 0) points.first() else points[i]
            val segment = Line(pointA, pointB)
            val intersection = GeometryUtils.lineIntersection(line, segment)
            // Returns the first hit in iteration order, not the nearest one.
            if (intersection != null) return intersection
        }

        return null
    }
}
