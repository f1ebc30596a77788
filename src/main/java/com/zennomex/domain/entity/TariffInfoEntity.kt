/*
 * Carries one tariff's name, price, car models, capacity, link and optional list of extended
 * details across Parcel boundaries. writeToParcel writes the five strings in declaration order,
 * then a 1/0 presence flag and the detail entries. CREATOR reads them back in exactly that order,
 * so any field change must touch both sides together.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class to represent info about specific tariff
 */
data class TariffInfoEntity(
    val name: String?,
    val price: String?,
    val carModels: String?,
    val carCapacity: String?,
    val link: String?,
    val details: List<ExtendedTariffDetailEntity>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TariffInfoEntity> {
            override fun createFromParcel(parcel: Parcel): TariffInfoEntity {
                return TariffInfoEntity(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // Reached only when the flag was 1; the next int is the entry count. For
                        // example, two details are stored as 1, 2, then each entry's own fields.
                        val size = parcel.readInt()
                        mutableListOf<ExtendedTariffDetailEntity>().apply {
                            for (i in 0 until size) {
                                // Each entry is parsed by ExtendedTariffDetailEntity's own
                                // creator, which must consume exactly the bytes its writeToParcel
                                // produced, or every later read shifts.
                                add(ExtendedTariffDetailEntity.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else null
                )
            }

            override fun newArray(size: Int): Array<TariffInfoEntity?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(price)
        dest.writeString(carModels)
        dest.writeString(carCapacity)
        dest.writeString(link)
        // A null list writes only 0, while an empty list writes 1 then 0, so null and empty
        // survive the round trip as different values.
        details?.let { details ->
            dest.writeInt(1)
            dest.writeInt(details.size)
            details.forEach { it.writeToParcel(dest, 0) }
        } ?: dest.writeInt(0)
    }
}
