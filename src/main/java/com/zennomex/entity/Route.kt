/*
 * Immutable route value holding the way-point polyline, integer distance and duration, and
 * intermediate points, passable between components as a Parcelable. writeToParcel and CREATOR must
 * agree on one field order: way-point count and points, distance, duration, then intermediate
 * count and points. equals and hashCode both use all four fields, so the two stay consistent.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.RouteIntermediatePoint
import tgf.core.common.map.LatLng

class Route(
    val routeWayPoints: List<LatLng>,
    private val distance: Int,
    private val duration: Int,
    val intermediatePoints: List<RouteIntermediatePoint>
) : Parcelable {

    companion object {
        /**
         * Shared instance with empty lists and zero distance and duration; empty returns this same
         * object every time.
         */
        private val EMPTY = Route(emptyList(), 0, 0, emptyList())
        @JvmStatic
        val empty: Route get() = EMPTY

        @JvmField
        val CREATOR = object : Parcelable.Creator<Route> {
            override fun createFromParcel(source: Parcel): Route {
                // List(n) calls its lambda for indices 0 to n-1 in order, so the points come back
                // in the order they were written; a count of 0 reads none.
                return Route(
                        List(source.readInt()) { source.readParcelable<LatLng>(Route::class.java.classLoader) },
                        source.readInt(),
                        source.readInt(),
                        List(source.readInt()) { RouteIntermediatePoint.CREATOR.createFromParcel(source) as RouteIntermediatePoint }
                )
            }

            override fun newArray(size: Int): Array<Route?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(routeWayPoints.size)
        routeWayPoints.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(distance)
        dest.writeInt(duration)
        dest.writeInt(intermediatePoints.size)
        // Intermediate points are written without a class header, so createFromParcel reads them
        // back through RouteIntermediatePoint.CREATOR rather than readParcelable.
        intermediatePoints.forEach { it.writeToParcel(dest, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Route(routeWayPoints=$routeWayPoints, distance=$distance, duration=$duration, intermediatePoints=$intermediatePoints)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Route) return false

        if (routeWayPoints != other.routeWayPoints) return false
        if (distance != other.distance) return false
        if (duration != other.duration) return false
        if (intermediatePoints != other.intermediatePoints) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: two empty lists (each hashing to 1), distance 5 and duration 7 give
        // 31*(31*(31*1+5)+7)+1 = 34814.
        var result = routeWayPoints.hashCode()
        result = 31 * result + distance
        result = 31 * result + duration
        result = 31 * result + intermediatePoints.hashCode()
        return result
    }
}
