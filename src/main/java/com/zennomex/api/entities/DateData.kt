/*
 * Carries a hurry flag and an optional date across Android parcels.
 */
package com.zennomex.api.entities

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class DateData(
    var isHurry: Boolean = true,
    var date: Date? = null
) : Parcelable {

    /**
     * Rebuilds the date from its millisecond time, so mutating one copy's Date leaves the other
     * untouched; a null date stays null.
     */
    constructor(dateData: DateData) : this() {
        isHurry = dateData.isHurry
        dateData.date?.let {
            date = Date(it.time)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the flag as 1 or 0 first, then the date; createFromParcel must read them in this
        // same order.
        parcel.writeInt(if (isHurry) 1 else 0)
        parcel.writeSerializable(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DateData> {
        override fun createFromParcel(parcel: Parcel): DateData {
            return DateData(
                parcel.readInt() != 0,
                parcel.readSerializable() as Date?)
        }

        override fun newArray(size: Int): Array<DateData?> {
            return arrayOfNulls(size)
        }
    }
}
