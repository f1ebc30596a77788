/*
 * Holds a tariff group's id, title and optional icon type, and parcels them in a fixed order: id,
 * title, then a 0 or 1 presence flag before defaultIconType.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffGroup(
    val id: Int,
    val title: String,
    val defaultIconType: Int?
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(title)
            defaultIconType?.let {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }
        }
    }

    companion object {
        @JvmField

        val CREATOR = object : Parcelable.Creator<TariffGroup> {
            // A null title read back becomes an empty string; the flag decides whether a second
            // int is read for the icon type, so 1,7 gives 7 and 0 gives null.
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                TariffGroup(
                    readInt(),
                    readString() ?: "",
                    if (readInt() == 0) null else readInt()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<TariffGroup>(size)
        }
    }
}
