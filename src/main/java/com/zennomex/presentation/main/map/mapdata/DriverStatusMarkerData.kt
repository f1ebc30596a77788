/*
 * Holds mutable state for a driver status marker: a state, an optional location and two optional
 * texts. It parcels the state as its enum name, followed by the location and both texts, and reads
 * them back in that order.
 */
package com.zennomex.presentation.main.map.mapdata

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng

data class DriverStatusMarkerData(
    var state: DriverStatusState = DriverStatusState.PROGRESS,
    var location: LatLng? = null,
    var mainText: String? = null,
    var subText: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverStatusMarkerData> = DriverStatusMarkerDataCreator()
    }

    enum class DriverStatusState {
        PROGRESS,
        INFO,
        FINDING,
        WAITING;
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // The enum is stored by name, so renaming a DriverStatusState constant makes valueOf
            // throw on any parcel written under the old name.
            writeString(state.name)
            // location may be null; writeParcelable accepts null and readParcelable then returns
            // null, so no presence flag is needed.
            writeParcelable(location, flags)
            writeString(mainText)
            writeString(subText)
        }
    }

    class DriverStatusMarkerDataCreator : Parcelable.Creator<DriverStatusMarkerData> {
        override fun createFromParcel(source: Parcel): DriverStatusMarkerData = source.run {
            DriverStatusMarkerData(
                DriverStatusState.valueOf(readString() as String),
                readParcelable(DriverStatusMarkerData::class.java.classLoader),
                readString(),
                readString()
            )
        }

        override fun newArray(size: Int): Array<out DriverStatusMarkerData?> = arrayOfNulls(size)
    }
}
