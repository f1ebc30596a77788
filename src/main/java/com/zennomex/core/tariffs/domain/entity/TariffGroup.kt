/*
 * Describes a tariff group by id, title and an optional default icon type, and writes it to and
 * reads it from a Parcel using a presence flag for the icon.
 */
package com.zennomex.core.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffGroup(
        val id: Int,
        val title: String,
        val defaultIconType: Int?
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            when (source.readInt()) {
                0 -> null
                else -> source.readInt()
            }
    )

    companion object CREATOR : Parcelable.Creator<TariffGroup> {
        override fun createFromParcel(source: Parcel): TariffGroup {
            return TariffGroup(source)
        }

        override fun newArray(size: Int): Array<TariffGroup?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        val icon = defaultIconType
        // A value of 5 is written as 1 then 5, while null is written as a single 0, matching the
        // constructor's flag check.
        if (icon != null) {
            dest.writeInt(1)
            dest.writeInt(icon)
        } else {
            dest.writeInt(0)
        }
    }

}
