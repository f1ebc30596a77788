/*
 * Carries a route's origin, destination and bounds, plus an optional list of polyline segments
 * whose points make up the drawn route. The points are read as one sequence built from each
 * segment's iterator in list order, and getEndpoints takes the first two points of that sequence.
 * trimPoints caps the total number of points by lowering each segment's pointCount in place.
 * Equality, hashing, the string form and parcelling use only origin, destination and bounds, so a
 * copy read back from a parcel has no segments.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcel
import android.os.Parcelable
import android.util.Pair
import tgf.core.common.map.LatLng
import com.zennomex.map.LatLngBounds
import com.zennomex.map.PolylineSegment
import com.zennomex.utils.common.ConcatenatedIterator
import kotlin.math.min

/**
 * Данные маршрута
 *
 * @property bounds границы маршрута
 */
class RouteData constructor(

    private val origin: LatLng,

    private val destination: LatLng,

    val bounds: LatLngBounds
) :
    Parcelable {

    /**
     * Stays empty when the three-argument constructor is used, which includes restoring from a
     * parcel.
     */
    private var polylineOptionsList = emptyList<PolylineSegment>()

    constructor(
        origin: LatLng,
        destination: LatLng,
        polylineOptionsList: List<PolylineSegment>,
        bounds: LatLngBounds
    ) : this(origin, destination, bounds) {
        // The given list is kept as is, so segments trimmed later are the same objects the caller
        // holds.
        this.polylineOptionsList = polylineOptionsList
    }

    fun getPolylineOptions(): List<PolylineSegment> = polylineOptionsList

    /**
     * Returns the first two points of the route, not the first and the last: segments [A, B] and
     * [C] give (A, B). With fewer than two points in total, it falls back to (origin,
     * destination).
     */
    fun getEndpoints(): Pair<LatLng, LatLng> {
        val iterator = pointIterator()
        val endpoints = mutableListOf<LatLng>()
        while (iterator.hasNext()) {
            endpoints.add(iterator.next())
            if (endpoints.size == 2) {
                break
            }
        }
        return if (endpoints.size < 2) {
            Pair.create(origin, destination)
        } else {
            Pair.create(endpoints[0], endpoints[1])
        }
    }

    fun pointIterator(): Iterator<LatLng> {
        val iterators = polylineOptionsList.map {
            it.points.iterator()
        }
        return ConcatenatedIterator(iterators)
    }

    /**
     * Обрезать количество точек в маршруте до maxPoints.
     *
     * @param maxPoints максимальное кол-во точек
     */
    fun trimPoints(maxPoints: Int) {
        // A zero or negative limit leaves all segments unchanged.
        if (maxPoints <= 0) return
        var countPointSoFar =
            0 // число точек, уже попавших в результат до текущей ломаной
        for (polyline in polylineOptionsList) {
            // Worked example: segments with 5, 4 and 3 points and maxPoints 7 become 5, 2 and 0,
            // since every segment after the limit is reached takes none.
            val take = min(polyline.pointCount, maxPoints - countPointSoFar)
            // The running count never passes maxPoints, so take is never negative and is zero for
            // every segment after the limit is reached.
            countPointSoFar += take
            polyline.pointCount = take
        }
    }

    override fun describeContents() = 0

    /**
     * Segments are not compared, so routes with different polylines but the same origin,
     * destination and bounds are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is RouteData) return false

        if (origin != other.origin) return false
        if (destination != other.destination) return false
        if (bounds != other.bounds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = origin.hashCode()
        result = 31 * result + destination.hashCode()
        result = 31 * result + bounds.hashCode()
        return result
    }

    override fun toString(): String {
        return "RouteData(origin=$origin, destination=$destination, bounds=$bounds)"
    }

    /**
     * Segments are not written. The write order here must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(origin, flags)
        parcel.writeParcelable(destination, flags)
        parcel.writeParcelable(bounds, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RouteData> {
            override fun createFromParcel(source: Parcel): RouteData {
                val res = RouteData(
                    source.readParcelable(RouteData::class.java.classLoader)!!,
                    source.readParcelable(RouteData::class.java.classLoader)!!,
                    source.readParcelable(RouteData::class.java.classLoader)!!
                )
                return res
            }

            override fun newArray(size: Int) = arrayOfNulls<RouteData>(size)
        }
    }
}
