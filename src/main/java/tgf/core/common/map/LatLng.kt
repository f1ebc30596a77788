/*
 * Represents a map coordinate pair as a Parcelable value, with parsing from text and a ZERO
 * constant. toString writes "latitude,longitude", the same shape that parseLatLng reads. The
 * parcel carries latitude then longitude, the order in which LatLngCreator reads them back.
 */
package tgf.core.common.map

import android.os.Parcel
import android.os.Parcelable

data class LatLng(val latitude: Double, val longitude: Double) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeDouble(latitude)
            writeDouble(longitude)
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is LatLng) {
            other.latitude == this.latitude && other.longitude == this.longitude
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    override fun toString(): String {
        return "$latitude,$longitude"
    }

    class LatLngCreator : Parcelable.Creator<LatLng> {
        override fun createFromParcel(parcel: Parcel): LatLng {
            // Arguments are evaluated left to right, so the first double read becomes the
            // latitude, as it was written.
            return LatLng(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<LatLng?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLng> = LatLngCreator()
        val ZERO: LatLng = LatLng(0.0, 0.0)
            get() = field

        /**
         * Splits on commas and needs exactly two numeric parts: "55.7,37.6" gives LatLng(55.7,
         * 37.6), while "1,2,3" or "a,2" gives null.
         */
        fun parseLatLng(location: String): LatLng? {
            val latLngStringList = location.split(",")
            if (latLngStringList.size == 2) {
                val latitude = latLngStringList.first().toDoubleOrNull()
                val longitude = latLngStringList.last().toDoubleOrNull()
                if (latitude != null && longitude != null) {
                    return LatLng(latitude, longitude)
                }
                return null
            }
            return null
        }

        /**
         * Unlike parseLatLng, this throws NumberFormatException when either string is not a
         * number.
         */
        fun fromStrings(latitude: String, longitude: String): LatLng {
            return LatLng(latitude.toDouble(), longitude.toDouble())
        }
    }
}
