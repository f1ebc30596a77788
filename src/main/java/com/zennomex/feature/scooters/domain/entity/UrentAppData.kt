/*
 * Holds two optional strings, a store link and a package name, and writes them to a parcel as two
 * strings in declaration order.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class UrentAppData(
    val playMarketLink: String?,
    val urentAppPackage: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(playMarketLink)
        parcel.writeString(urentAppPackage)
    }

    class UrentAppDataCreator : Parcelable.Creator<UrentAppData> {
        override fun createFromParcel(parcel: Parcel): UrentAppData {
            // Reads the strings in the order they were written, and either may come back null,
            // which matches the nullable fields.
            return UrentAppData(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UrentAppData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = UrentAppDataCreator()
    }
}
