/*
 * Wraps a Google Maps SDK LatLngBounds behind MapLatLngBounds and converts between the common
 * LatLng and Google's type wherever a point crosses the boundary. The Builder delegates to
 * Google's builder, and only the wrapped bounds object is parceled.
 */
package tgf.map.googlemaps.model

import android.os.Parcel
import android.os.Parcelable
import app.map.util.toCommonLatLng
import app.map.util.toGoogleLatLng
import com.google.android.gms.maps.model.LatLngBounds
import tgf.core.common.map.LatLng
import tgf.map.base.model.MapLatLngBounds

internal class GoogleLatLngBounds(val bounds: LatLngBounds) : MapLatLngBounds, Parcelable {

    class Builder : MapLatLngBounds.Builder {

        private val builder = LatLngBounds.builder()

        override fun include(latLng: LatLng): MapLatLngBounds.Builder {
            builder.include(latLng.toGoogleLatLng())
            return this
        }

        /**
         * Google's builder fails when no point has been included, unlike the DGIS builder, which
         * falls back to (0,0).
         */
        override fun build(): MapLatLngBounds {
            val bounds = builder.build()
            return GoogleLatLngBounds(bounds)
        }
    }

    override fun containsPoint(point: LatLng): Boolean {
        // Containment, including bounds that cross the antimeridian, is decided entirely by
        // Google's LatLngBounds.
        return bounds.contains(point.toGoogleLatLng())
    }

    /**
     * Each read converts again and returns a new common LatLng.
     */
    override val southWest: LatLng get() = bounds.southwest.toCommonLatLng()
    override val northEast: LatLng get() = bounds.northeast.toCommonLatLng()

    override fun describeContents() = 0

    override fun toString() = "[${southWest} - ${northEast}]"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads this single Parcelable back with this class's class loader.
        dest.writeParcelable(bounds, flags)
    }

    class ParcelCreator : Parcelable.Creator<GoogleLatLngBounds> {
        override fun createFromParcel(parcel: Parcel): GoogleLatLngBounds = GoogleLatLngBounds(
            bounds = parcel.readParcelable(GoogleLatLngBounds::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<GoogleLatLngBounds?>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GoogleLatLngBounds> = ParcelCreator()
    }
}
