/*
 * Describes a titled point on a route by latitude and longitude. It can be filled from JSON
 * through Gson and passed between Android components as a Parcel. writeToParcel writes the title,
 * latitude and longitude in that order, and CREATOR reads them back in the same order.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RouteIntermediatePoint(
    @Expose @SerializedName("title") val title: String,
    @Expose @SerializedName("latitude") val latitude: Double,
    @Expose @SerializedName("longitude") val longitude: Double
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteIntermediatePoint> =
            object : Parcelable.Creator<RouteIntermediatePoint> {
                override fun createFromParcel(parcel: Parcel) = RouteIntermediatePoint(
                    parcel.readString(), parcel.readDouble(), parcel.readDouble()
                )

                override fun newArray(size: Int): Array<RouteIntermediatePoint?> = arrayOfNulls(size)
            }
    }
}
