/*
 * Carries a titled stop given by latitude and longitude, which Route nests inside its own parcel.
 * The private constructor reads the title, the latitude and the longitude in the same order that
 * writeToParcel writes them.
 */
package com.zennomex.core.route.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class RouteIntermediatePoint(
    val title: String,
    val latitude: Double,
    val longitude: Double
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble())

    /**
     * No length or marker is written, so Route reads each point straight after its count.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeDouble(latitude)
            writeDouble(longitude)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteIntermediatePoint> = Creator()
    }

    class Creator : Parcelable.Creator<RouteIntermediatePoint> {
        override fun createFromParcel(parcel: Parcel): RouteIntermediatePoint {
            return RouteIntermediatePoint(parcel)
        }

        override fun newArray(size: Int): Array<RouteIntermediatePoint?> {
            return arrayOfNulls(size)
        }
    }
}
