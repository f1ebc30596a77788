/*
 * Parcels an id and a required string value, writing the int first and the string second and
 * reading them back in that order.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffOptionValue(
    val id: Int,
    val value: String
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<TariffOptionValue> {
            // Value is asserted non-null, so a null string in the parcel throws
            // NullPointerException here.
            override fun createFromParcel(source: Parcel) = TariffOptionValue(
                source.readInt(),
                source.readString()!!
            )

            override fun newArray(size: Int): Array<TariffOptionValue?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(value)
        }
    }


}
