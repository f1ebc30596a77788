/*
 * An info card of a tariff with icons, a title and an optional description, made Parcelable by
 * hand. The parcel holds the icon count, then each icon as TariffCardIcon writes it, then the
 * title and the description. createFromParcel must read in exactly this order, so any field change
 * has to be made in both methods.
 */
package com.zennomex.feature.tariffs.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class TariffCard(val icons: List<TariffCardIcon>, val title: String, val description: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(icons.size)
        icons.forEach { it.writeToParcel(dest, flags) }

        dest.writeString(title)
        dest.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<TariffCard> {
        override fun createFromParcel(parcel: Parcel): TariffCard {
            val size = parcel.readInt()
            // With two icons the parcel starts with 2, and the loop reads exactly two icon records
            // before it reads the strings.
            val icons = ArrayList<TariffCardIcon>(size)
            repeat(size) {
                icons.add(TariffCardIcon.CREATOR.createFromParcel(parcel))
            }

            // The title was written from a non-null String, so a null here throws
            // NullPointerException.
            val title = parcel.readString()!!
            val description = parcel.readString()

            return TariffCard(icons, title, description)
        }

        override fun newArray(size: Int): Array<TariffCard?> {
            return arrayOfNulls(size)
        }
    }
}
