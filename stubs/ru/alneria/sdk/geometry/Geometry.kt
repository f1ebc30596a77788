// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Shapes on the map made of geographic points.
package ru.alneria.sdk.geometry

import ru.alneria.sdk.coordinates.GeoPoint

abstract class Geometry {
    /** Every point of the shape. */
    abstract val points: List<GeoPoint>
}

class PointGeometry(val point: GeoPoint) : Geometry() {
    override val points: List<GeoPoint> get() = listOf(point)
}

class PolylineGeometry(override val points: List<GeoPoint>) : Geometry()

class ComplexGeometry(val elements: List<Geometry>) : Geometry() {
    override val points: List<GeoPoint> get() = elements.flatMap { it.points }
}
