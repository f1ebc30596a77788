/*
 * Names three kinds of information content and makes each one Parcelable by writing only the
 * constant's name.
 */
package com.zennomex.feature.informationscreen.data

import android.os.Parcel
import android.os.Parcelable

enum class InformationType : Parcelable {

    DELIVERY_TO_DOOR,
    DELIVERY_OUTDOOR,
    DELIVERY_INSURANCE;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InformationType> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<InformationType> {
        override fun createFromParcel(parcel: Parcel): InformationType {
            // Reads back the name that writeToParcel stored, so a missing string or a renamed
            // constant throws here, and the names must match between writing and reading.
            return InformationType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<InformationType?> {
            return arrayOfNulls(size)
        }
    }
}
