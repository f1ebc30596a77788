/*
 * Adapts Google Maps LatLngBounds to the shared MapLatLngBounds interface, converting between the
 * common LatLng type and Google's on every corner, center or containment call. The nested builder
 * collects points into Google's builder and wraps what it builds. Parceling writes and reads only
 * the wrapped Google bounds, so writeToParcel and the creator must stay in step.
 */
package com.zennomex.map.googlemaps.model

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng
import app.map.util.toCommonLatLng
import app.map.util.toGoogleLatLng
import com.zennomex.map.model.MapLatLngBounds
import com.google.android.gms.maps.model.LatLngBounds

class GoogleLatLngBounds(val latLngBounds: LatLngBounds) : MapLatLngBounds {

    override val northeast: LatLng
        get() {
            return latLngBounds.northeast.toCommonLatLng()
        }

    override val center: LatLng
        get() {
            return latLngBounds.center.toCommonLatLng()
        }

    override val southwest: LatLng
        get() {
            return latLngBounds.southwest.toCommonLatLng()
        }

    override fun toString(): String {
        return String.format("[%s - %s]", southwest, northeast)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the Google bounds go into the parcel, which is exactly what
        // GoogleLatLngBoundsCreator reads back.
        latLngBounds.writeToParcel(parcel, 0)
    }

    override operator fun contains(point: LatLng): Boolean {
        return latLngBounds.contains(point.toGoogleLatLng())
    }

    class GoogleLatLngBoundsBuilder : MapLatLngBounds.LatLngBoundsBuilder {
        private val googleBuilder = LatLngBounds.builder()

        override fun include(latLng: LatLng): MapLatLngBounds.LatLngBoundsBuilder {
            googleBuilder.include(latLng.toGoogleLatLng())
            return this
        }

        override fun build(): MapLatLngBounds {
            return GoogleLatLngBounds(googleBuilder.build())
        }

    }

    class GoogleLatLngBoundsCreator : Parcelable.Creator<GoogleLatLngBounds> {
        override fun createFromParcel(source: Parcel): GoogleLatLngBounds {
            // Decodes through Google's own creator and rewraps the result, mirroring
            // writeToParcel.
            return GoogleLatLngBounds(LatLngBounds.CREATOR.createFromParcel(source))
        }

        override fun newArray(size: Int): Array<GoogleLatLngBounds?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleLatLngBounds> = GoogleLatLngBoundsCreator()
    }


}
