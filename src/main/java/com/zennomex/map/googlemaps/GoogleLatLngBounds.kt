/*
 * Google Maps implementation of the neutral bounds type, converting coordinates through
 * LatLngConverter on each access. Parcelling writes and reads only the wrapped Google bounds, so
 * the parcel format is Google's.
 */
package com.zennomex.map.googlemaps

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLngBounds

internal class GoogleLatLngBounds(val latLngBounds: LatLngBounds) : com.zennomex.map.LatLngBounds {

    companion object CREATOR : Parcelable.Creator<GoogleLatLngBounds> {

        override fun createFromParcel(parcel: Parcel) =
            GoogleLatLngBounds(LatLngBounds.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int): Array<GoogleLatLngBounds?> = arrayOfNulls(size)
    }

    /**
     * Converted anew on every read rather than stored.
     */
    override val southwest: com.zennomex.map.LatLng
        get() = LatLngConverter.toLatLng(latLngBounds.southwest)

    override val northeast: com.zennomex.map.LatLng
        get() = LatLngConverter.toLatLng(latLngBounds.northeast)

    override fun contains(point: com.zennomex.map.LatLng) = latLngBounds.contains(LatLngConverter.toGoogleLatLng(point))

    override fun toString(): String = latLngBounds.toString()

    override fun describeContents(): Int = 0

    /**
     * flags are not passed on; the Google bounds is written with 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        latLngBounds.writeToParcel(parcel, 0)
    }

    /**
     * Accumulates points in a Google builder; calling build with no included points fails, since
     * Google's builder throws IllegalStateException.
     */
    internal class Builder : com.zennomex.map.LatLngBounds.Builder {

        private val googleBuilder = LatLngBounds.builder()

        override fun include(latLng: com.zennomex.map.LatLng): com.zennomex.map.LatLngBounds.Builder {
            googleBuilder.include(LatLngConverter.toGoogleLatLng(latLng))
            return this
        }

        override fun build(): com.zennomex.map.LatLngBounds = GoogleLatLngBounds(googleBuilder.build())
    }
}
